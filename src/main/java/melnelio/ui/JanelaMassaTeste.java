/*
 * Swing panel that runs every file in a chosen folder as a test against the ComandoSAT object and
 * logs the outcome in its text area. The button opens a directory chooser and hands the folder to
 * a background thread, which reads each file, sends it as a sale or a cancellation, and checks the
 * '|'-separated reply against the codes the file expects. Passing files are deleted and failures
 * are counted. Before a cancellation, a built-in one-item sale is sent to obtain a key, and that
 * key is reused until a cancellation returns 7000.
 */
package melnelio.ui;

import com.sun.org.apache.xerces.internal.impl.dv.util.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import javax.swing.JFileChooser;

import melnelio.ComandoSAT;

/**
 * Holds the ComandoSAT used for every send; it comes from the constructor, so it must exist before
 * the first run.
 */
public class JanelaMassaTeste extends javax.swing.JPanel {
    /**
     * Result of one test file: whether every check passed, plus the numeric return and error
     * fields of the reply.
     */
    class RetornoMassa
    {
        public boolean sucesso;
        public int codigoRetorno;
        public int codigoErro;
    }

    /**
     * Last result written by any run; the loop itself reads its local copy.
     */
    public RetornoMassa retornoMassa;
    ComandoSAT comandoSAT;

    /**
     * Creates new form JanelaMassaTeste
     */
    public JanelaMassaTeste(ComandoSAT novo) {
        this.comandoSAT = novo;
        initComponents();
    }

    // The run logs from its own thread, so the text area is changed on the event thread.
    private void limpaTela() {
        javax.swing.SwingUtilities.invokeLater(new Runnable() { public void run() {
            jTextResultadoMassa.setText("");
            revalidate();
            repaint();
        } });
    }

    private void logarTela(final String texto) {
        javax.swing.SwingUtilities.invokeLater(new Runnable() { public void run() {
            jTextResultadoMassa.append(texto);
            revalidate();
            repaint();
        } });
    }

    /**
     * Sends a fixed one-item sale and returns the key read from the reply, or null if field 6 is
     * absent or does not decode.
     */
    private String EnviarMiniCupom(String cupomBase)
    {
        String dados = "<CFe><infCFe versaoDadosEnt=\"0.07\"><ide><CNPJ>16716114000172</CNPJ><signAC>SGR-SAT SISTEMA DE GESTAO E RETAGUARDA DO SAT</signAC><numeroCaixa>123</numeroCaixa></ide><emit><CNPJ>88979042000167</CNPJ><IE>111111111111</IE><IM>123123</IM><indRatISSQN>N</indRatISSQN></emit><dest/><det nItem=\"1\"><prod><cProd>0001</cProd><cEAN>0012345678905</cEAN><xProd>mini</xProd><NCM>47061000</NCM><CFOP>5001</CFOP><uCom>kg</uCom><qCom>1.0000</qCom><vUnCom>1.00</vUnCom><indRegra>A</indRegra></prod><imposto><vItem12741>1.00</vItem12741><ICMS><ICMS00><Orig>0</Orig><CST>00</CST><pICMS>10.00</pICMS></ICMS00></ICMS><PIS><PISNT><CST>08</CST></PISNT></PIS><COFINS><COFINSNT><CST>08</CST></COFINSNT></COFINS></imposto></det><total></total><pgto><MP><cMP>12</cMP><vMP>5.00</vMP></MP></pgto></infCFe></CFe>";
        String chave = null;

        String retorno = comandoSAT.testaEnvioVenda(null, ComandoSAT.getRandom(6), dados);
        String[] parse = retorno.split("\\|");

        try {
            String cupom = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +  new String(Base64.decode(parse[6]), "UTF-8");
            // Takes the 47 characters right after the first Id=" in the decoded XML; for example,
            // if Id=" starts at index 100, the key is characters 104 to 150.
            chave = cupom.substring(cupom.indexOf("Id=\"") + 4, cupom.indexOf("Id=\"") + 4 + 47);
        } catch (Exception e) {}

        return chave;
    }

    private RetornoMassa executarMassaTestes(String dados) {
        String codigoAtivacao = null;
        String valorEsperado = null;
        String dadosVenda = null;
        ArrayList<String> codigoErro = new ArrayList<String>();
        ArrayList<String> codigoRetorno = new ArrayList<String>();
        String chave = null;
        String retorno = null;
        int local = 0;
        RetornoMassa ret = new RetornoMassa();
        boolean codigoErroCorreto = false;
        boolean codigoRetornoCorreto = false;

        ret.sucesso = true;
        ret.codigoErro = 0;
        ret.codigoRetorno = 0;

        if (dados.contains("<EnviarDadosVenda>"))
        {
            try {
                // Each offset is the length of the opening marker, here 18 for <codigoDeAtivacao>;
                // if the closing marker is absent, indexOf gives -1 and substring throws.
                codigoAtivacao = dados.substring(dados.indexOf("<codigoDeAtivacao>") + 18, dados.indexOf("</codigoDeAtivacao>"));
            } catch (Exception e) {}
            try {
                // The 21 skips <dadosVenda> plus <![CDATA[. Without a payload the test fails here
                // and nothing is sent.
                dadosVenda = dados.substring(dados.indexOf("<dadosVenda><![CDATA[") + 21, dados.indexOf("]]></dadosVenda>"));
            } catch (Exception e) { ret.sucesso = false; return ret; }

            try {
                // Optional: when absent, valorEsperado stays null and the content check below is
                // skipped.
                valorEsperado = dados.substring(dados.indexOf("<valorEsperado><![CDATA[") + 24, dados.indexOf("]]></valorEsperado>"));
            } catch (Exception e) {}

            retorno = comandoSAT.testaEnvioVenda(null, ComandoSAT.getRandom(6), dadosVenda);
        } else if (dados.contains("<CancelarUltimaVenda>"))
        {
            try {
                codigoAtivacao = dados.substring(dados.indexOf("<codigoDeAtivacao>") + 18, dados.indexOf("</codigoDeAtivacao>"));
            } catch (Exception e) {}
            try {
                chave = dados.substring(dados.indexOf("<chave>") + 7, dados.indexOf("</chave>"));
            } catch (Exception e) {}
            try {
                // The 28 skips <dadosCancelamento> plus <![CDATA[. The key read above goes with
                // the payload to testaCancela.
                dadosVenda = dados.substring(dados.indexOf("<dadosCancelamento><![CDATA[") + 28, dados.indexOf("]]></dadosCancelamento>"));
            } catch (Exception e) { ret.sucesso = false; return ret; }

            retorno = comandoSAT.testaCancela(null, ComandoSAT.getRandom(6), dadosVenda, chave);
        } else {
            // Neither a sale nor a cancellation: nothing is sent and the file fails.
            ret.sucesso = false; return ret;
        }

        // Collects every expected error code in the file, so any one of them counts as a match;
        // the first exception ends collection and keeps the codes already added.
        try {
            String sub = dados;
            do {
                local = sub.indexOf("<codigoErro>") + 12;
                if (local != 0) {
                    sub = sub.substring(local);
                    codigoErro.add(sub.substring(0, sub.indexOf("</codigoErro>")));
                } else {
                    break;
                }
            } while (true);
        } catch (Exception e) {}

        try {
            String sub = dados;
            do {
                local = sub.indexOf("<codigoRetorno>") + 15;
                if (local != 0) {
                    sub = sub.substring(local);
                    codigoRetorno.add(sub.substring(0, sub.indexOf("</codigoRetorno>")));
                } else {
                    break;
                }
            } while (true);
        } catch (Exception e) {}

        // Fields used from the reply: 1 is the return code, 2 the error code, 6 the Base64 XML.
        String[] parse = retorno.split("\\|");
        if (valorEsperado != null) {
            try {
                String cupom = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + new String(Base64.decode(parse[6]), "UTF-8");
                // A plain substring search of the decoded XML; any exception while decoding skips
                // this check rather than failing it.
                if (cupom.indexOf(valorEsperado) == -1) {
                logarTela("\tValor esperado nao encontrado\n");
                    ret.sucesso = false;
                }
            } catch (Exception e) {}
        }

        for (String cod : codigoRetorno) {
            // Compares as strings, so leading zeros matter: an expected 06000 does not match a
            // received 6000.
            if (cod.compareTo(parse[1]) == 0) {
                codigoRetornoCorreto = true;
                break;
            }
        }

        for (String cod : codigoErro) {
            if (cod.compareTo(parse[2]) == 0) {
                codigoErroCorreto = true;
                break;
            }
        }

        if (!codigoRetornoCorreto) {
            // Only the first expected code is shown, even when several were accepted.
            logarTela("\tCodigo retorno invalido, esperado: " + (codigoRetorno.isEmpty() ? "" : codigoRetorno.get(0)) + " recebido:" + parse[1] + "\n");
            ret.sucesso = false;
        }
        if (!codigoErroCorreto) {
            logarTela("\tCodigo erro invalido, esperado: " + (codigoErro.isEmpty() ? "" : codigoErro.get(0)) + " recebido:" + parse[2] + "\n");
            ret.sucesso = false;
        }

        // parseInt drops leading zeros, so a field of 07000 becomes 7000, which is what the
        // cancellation check in the loop compares against.
        ret.codigoErro = Integer.parseInt(parse[2]);
        ret.codigoRetorno = Integer.parseInt(parse[1]);

        return ret;
    }

    /**
     * Runs every plain file in the folder in the order listFiles returns, which the platform does
     * not guarantee; the key lives across iterations so several cancellations can share one sale.
     */
    private void processaDiretorioMassa(File folder) {
        int erros = 0;
        boolean cancelamento = false;
        String chave = null;

        File[] listOfFiles = folder.listFiles();

        limpaTela();
        for (int i = 0; i < listOfFiles.length; i++)
        {
            if (listOfFiles[i].isFile())
            {
                logarTela("Arquivo: " + listOfFiles[i].getName() + "\n");
                String line = null;
                // An unreadable or empty file stays empty and fails as a file with no tag.
                String dados = "";

                try
                {
                    // Lines are joined without separators, so a tag split across lines still
                    // matches after reading.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(listOfFiles[i].getPath()),"UTF-8"));
                    while((line = reader.readLine()) != null){
                        dados += line;
                    }
                    reader.close();
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }

                cancelamento = false;
                // A looser test than executarMassaTestes uses; any mention of the name marks the
                // file as a cancellation.
                if (dados.contains("CancelarUltimaVenda"))
                {
                    cancelamento = true;
                }

                if (cancelamento && (chave == null)) {
                    // Only the first cancellation after a reset sends the mini sale; if it yields
                    // null, the next cancellation file tries again.
                    chave = EnviarMiniCupom(dados);
                }

                if (cancelamento && chave != null) {
                    // The placeholder chavecfe in the test file is replaced with the current key;
                    // without one (the mini cupom failed) it is sent as is and the SAT refuses it.
                    // replaceAll treats the pattern as a regex.
                    dados = dados.replaceAll("chavecfe", chave);
                }

                // Executar teste
                // Each run reads its own result, since another run may set retornoMassa meanwhile.
                RetornoMassa retorno = retornoMassa = executarMassaTestes(dados);

                if (retorno.sucesso) {
                    try {
                        // Removing a passing file means rerunning the folder repeats only the
                        // failures.
                        listOfFiles[i].delete();
                    } catch (Exception e) {}
                } else{
                    erros++;
                }

                // A cancellation reply of 7000 clears the key, so the next cancellation file gets
                // a fresh sale to cancel.
                if (cancelamento && retorno.codigoRetorno == 7000) {
                    chave = null;
                }
            }
        }

        logarTela("Massa de testes finalizada com " + erros + " erros\n");
    }

    /**
     * Each click starts a new thread, so the event thread is free while files are sent; two clicks
     * run in parallel.
     */
    private void executaMassaParalelo(final File diretorio) {
        new Thread() { public void run(){ processaDiretorioMassa(diretorio); } }.start();
    }


    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // The button sits top-left and the scroll pane fills the rest, starting at 498 by 307 and
        // growing with the panel.
        jButton1 = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextResultadoMassa = new javax.swing.JTextArea();

        jButton1.setText("Enviar massa");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jTextResultadoMassa.setColumns(20);
        jTextResultadoMassa.setRows(5);
        jScrollPane1.setViewportView(jTextResultadoMassa);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 498, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jButton1)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jButton1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 307, Short.MAX_VALUE)
                .addContainerGap())
        );
    }

    /**
     * Lets the user pick only a directory; cancelling the dialog starts nothing.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        JFileChooser fc = new JFileChooser();
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fc.setAcceptAllFileFilterUsed(false);

        int returnVal = fc.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File folder = fc.getSelectedFile();
            executaMassaParalelo(folder);
        }
    }

    // Variables declaration
    private javax.swing.JButton jButton1;
    private javax.swing.JScrollPane jScrollPane1;
    /**
     * Written only through limpaTela and logarTela, which queue the change on the event thread.
     */
    private javax.swing.JTextArea jTextResultadoMassa;
}
