/*
 * Exercises the menu items of a single main window opened with code loguito. The window and its
 * ComandoSAT are shared by all tests in the class, so state such as network settings, blocking,
 * the current code and the last session carries from one test to the next. Each test reaches its
 * panel through abre, fills the panel's fields directly, clicks its buttons and looks for return
 * codes in the result text. Panels that answer later or open dialogs are opened on the event
 * thread and then polled. The batch panel's private method is called through reflection.
 */
package melnelio.ui;

import static melnelio.ui.JanelaPrincipalTest.*;
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Signature;
import java.util.Base64;

import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import melnelio.ComandoSAT;

/** Each menu item's job, from the item, on the stand-in library, in a window started with the code loguito. */
public class JanelasMenuTest {
    /**
     * Built once in inicia and disposed in fecha, so every test works on this same window.
     */
    static JanelaPrincipal janela;

    @BeforeClass
    public static void inicia() {
        janela = JanelaPrincipalTest.inicia("loguito");
    }

    @AfterClass
    public static void fecha() {
        janela.dispose();
    }

    //
    // Configurar
    //

    static String estado() {
        // Each call opens a new status panel, so the text shows the state at that moment.
        return ((JanelaEstado) abre(janela, "Consultar", "Estado operacional")).jTextEstado.getText();
    }

    @Test
    public void certificadoVazioRecusado() {
        JanelaComunicarCertificado painel = (JanelaComunicarCertificado) abre(janela, "Configurar", "Certificado ICP-Brasil");
        painel.jButtonEnviar.doClick();
        // The code is wrapped in newlines so it only matches a whole line, not part of a longer
        // number.
        assertTrue(painel.jTextResultado.getText().contains("\n05001\n"));
        painel.jTextEntrada.setText("MIIBtestecertificado");
        painel.jButtonEnviar.doClick();
        assertTrue(painel.jTextResultado.getText().contains("\n05000\n"));
    }

    @Test
    public void associaAssinatura() {
        JanelaAssociarAssinatura painel = (JanelaAssociarAssinatura) abre(janela, "Configurar", "Associar assinatura");
        painel.jTextCNPJSoftwareHouse.setText("16716114000172");
        painel.jTextCNPJContribuinte.setText("88979042000167");
        painel.jTextEntrada.setText("assinatura");
        painel.jButtonEnviar.doClick();
        assertTrue(painel.jTextResultado.getText().contains("\n13000\n"));
    }

    @Test
    public void redeIpfixPedeIPEApareceNoEstado() {
        JanelaRede painel = (JanelaRede) abre(janela, "Configurar", "Rede");
        painel.jComboTipo.setSelectedItem("IPFIX");
        painel.jButtonConfigurar.doClick();
        // With the IP and mask fields empty, IPFIX is refused with 12002; once they are filled it
        // gives 12000 and the status shows them.
        assertTrue(painel.jTextResultado.getText().contains("\n12002\n"));
        painel.jTextRede[0].setText("127.0.0.2");
        painel.jTextRede[1].setText("255.0.0.0");
        painel.jButtonConfigurar.doClick();
        assertTrue(painel.jTextResultado.getText().contains("\n12000\n"));
        assertTrue(estado().contains("TIPO_LAN: IPFIX\nLAN_IP: 127.0.0.2\n"));
        assertTrue(estado().contains("LAN_MASK: 255.0.0.0\n"));
    }

    @Test
    public void bloqueioMudaOEstadoERecusaVenda() {
        JanelaBloqueio painel = (JanelaBloqueio) abre(janela, "Configurar", "Bloquear/Desbloquear");
        painel.jButtonBloquear.doClick();
        assertTrue(painel.jTextResultado.getText().contains("\n16000\n"));
        assertTrue(estado().endsWith("ESTADO_OPERACAO: 2\n"));
        // The reply starts with the given session, 123456, followed by the return code and
        // separated by "|"; while blocked that code is 06008.
        assertTrue(janela.comandoSAT.testaEnvioVenda(null, 123456, ComandoSAT.VENDA_EXEMPLO).startsWith("123456|06008|"));
        painel.jButtonDesbloquear.doClick();
        assertTrue(painel.jTextResultado.getText().contains("\n17000\n"));
        // Unblocking puts the state back to 0, the state other tests on the shared window rely on.
        assertTrue(estado().endsWith("ESTADO_OPERACAO: 0\n"));
    }

    @Test
    public void trocaCodigoGuardaONovoSoSeConfirmado() {
        JanelaTrocaCodigo painel = (JanelaTrocaCodigo) abre(janela, "Configurar", "Trocar código de ativação");
        painel.jPasswordNovo.setText("novo");
        painel.jPasswordConfirmacao.setText("outro");
        painel.jButtonTrocar.doClick();
        // A confirmation that differs from the new code is refused with 18002.
        assertTrue(painel.jTextResultado.getText().contains("\n18002\n"));
        painel.jPasswordConfirmacao.setText("novo");
        // With option index 1 the swap still reports 18000, yet the current code stays loguito;
        // only option index 0 makes the current code become novo.
        painel.jComboOpcao.setSelectedIndex(1);
        painel.jButtonTrocar.doClick();
        assertTrue(painel.jTextResultado.getText().contains("\n18000\n"));
        assertEquals("loguito", janela.comandoSAT.codigoAtivacaoAtual());
        painel.jComboOpcao.setSelectedIndex(0);
        painel.jButtonTrocar.doClick();
        assertEquals("novo", janela.comandoSAT.codigoAtivacaoAtual());
    }

    @Test
    public void atualizaAoAbrir() throws Exception {
        // Opened on the event thread, as a user's click is, since the answer is shown there
        final JPanel[] aberto = new JPanel[1];
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { aberto[0] = abre(janela, "Configurar", "Atualizar"); } });
        JanelaAtualiza painel = (JanelaAtualiza) aberto[0];
        // Polls up to 50 times at 100 ms, about five seconds, because the reply arrives after abre
        // returns.
        for (int i = 0; i < 50 && !painel.jTextEstado.getText().contains("\n14000\n"); i++) {
            Thread.sleep(100);
        }
        assertTrue(painel.jTextEstado.getText().contains("\n14000\n"));
    }

    @Test
    public void bibliotecaGravaELeParametro() {
        JanelaConfiguraBiblioteca painel = (JanelaConfiguraBiblioteca) abre(janela, "Configurar", "Biblioteca de comunicação");
        painel.jTextParametro.setText("PORTA");
        painel.jTextValor.setText("COM3");
        painel.jButtonGravar.doClick();
        assertEquals("EscreveParametro: 0", painel.jLabelResultado.getText());
        painel.jTextValor.setText("");
        // The value field is cleared first, so a match proves that reading filled it back with the
        // written value.
        painel.jButtonLer.doClick();
        assertEquals("COM3", painel.jTextValor.getText());
    }

    //
    // Consultar e Ferramentas
    //

    @Test
    public void testeFimAFimComAVendaDeExemplo() {
        JanelaTesteFimAFim painel = (JanelaTesteFimAFim) abre(janela, "Consultar", "Teste fim-a-fim");
        painel.jButtonEnviar.doClick();
        // The pattern expects a six-digit session, 09000, and a last line of CFe followed by 44
        // digits; (?s) lets .* span the lines in between.
        assertTrue(painel.jTextResultado.getText().matches("(?s)\\d{6}\n09000\n.*\nCFe\\d{44}"));
    }

    @Test
    public void sessaoAnteriorRepeteAUltimaResposta() {
        abre(janela, "Consultar", "Estado operacional");
        // Read right after the status query, this is that query's session, and the session panel
        // is expected to be prefilled with it.
        int sessao = janela.comandoSAT.ultimaSessao;
        JanelaSessao painel = (JanelaSessao) abre(janela, "Consultar", "Sessão anterior");
        assertEquals(String.valueOf(sessao), painel.jTextSessao.getText());
        painel.jButtonConsultar.doClick();
        assertTrue(painel.jTextResultado.getText().startsWith(sessao + "\n10000\n"));
        painel.jTextSessao.setText("1");
        painel.jButtonConsultar.doClick();
        assertTrue(painel.jTextResultado.getText().contains("\n11003\n"));
        painel.jTextSessao.setText("um");
        painel.jButtonConsultar.doClick();
        // Non-numeric input yields a message in the result rather than an exception.
        assertEquals("Número de sessão inválido: um", painel.jTextResultado.getText());
    }

    @Test
    public void logsDecodificados() {
        JanelaLogs painel = (JanelaLogs) abre(janela, "Consultar", "Extrair Logs");
        assertTrue(painel.jTextEstado.getText().startsWith("15000 - "));
        // The extracted log is expected to record the ExtrairLogs call under the session it just
        // used.
        assertTrue(painel.jTextEstado.getText().contains(" ExtrairLogs " + janela.comandoSAT.ultimaSessao + "\n"));
    }

    @Test
    public void assinaturaACConfereComAChavePublica() throws Exception {
        // The old store is deleted so keytool does not fail on an alias that already exists.
        File arquivo = new File("target/ac.p12");
        arquivo.delete();
        // Uses keytool from the running JVM, and waitFor ensures the store exists before the panel
        // reads it.
        new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA", "-alias", "ac",
                "-dname", "CN=AC", "-storetype", "PKCS12", "-keystore", arquivo.getPath(), "-storepass", "senha1").inheritIO().start().waitFor();
        JanelaAssinaturaAC painel = (JanelaAssinaturaAC) abre(janela, "Ferramentas", "Gerar assinatura AC");
        painel.jTextCNPJSoftwareHouse.setText("16716114000172");
        painel.jTextCNPJContribuinte.setText("88979042000167");
        painel.jTextArquivo.setText(arquivo.getPath());
        painel.jPasswordSenha.setText("senha1");
        painel.jButtonGerar.doClick();

        KeyStore certificado = KeyStore.getInstance("PKCS12");
        certificado.load(new FileInputStream(arquivo), "senha1".toCharArray());
        Signature assinatura = Signature.getInstance("SHA256withRSA");
        assinatura.initVerify(certificado.getCertificate("ac").getPublicKey());
        // The signed data is the software-house CNPJ followed directly by the taxpayer CNPJ, and
        // the panel's Base64 output must verify against the public key.
        assinatura.update("1671611400017288979042000167".getBytes());
        assertTrue(assinatura.verify(Base64.getDecoder().decode(painel.jTextResultado.getText())));

        painel.jPasswordSenha.setText("errada");
        painel.jButtonGerar.doClick();
        // A wrong password is reported as text with this prefix rather than as a thrown exception.
        assertTrue(painel.jTextResultado.getText().startsWith("Não foi possível gerar a assinatura: "));
        painel.jTextArquivo.setText("target/nenhum.p12");
        painel.jButtonGerar.doClick();
        assertTrue(painel.jTextResultado.getText().contains("nenhum.p12"));
    }

    //
    // Teste
    //

    static String envia(String menu, String item, String texto) {
        // Returns the result text; a null texto leaves the entry field as the panel opened it.
        JanelaEnviarCupom painel = (JanelaEnviarCupom) abre(janela, menu, item);
        if (texto != null) {
            painel.jTextEntrada.setText(texto);
        }
        painel.jButtonEnviar.doClick();
        return painel.jTextResultado.getText();
    }

    @Test
    public void enviaECancelaSoAUltimaVenda() {
        assertTrue(envia("Teste", "Enviar Cupom", "<CFe/>").contains("\n06004\n"));
        String[] venda = envia("Teste", "Enviar Cupom", ComandoSAT.VENDA_EXEMPLO).split("\n");
        assertEquals("06000", venda[1]);
        // After splitting on newlines, index 1 holds the return code and index 8 the sale's key.
        assertTrue(venda[8].matches("CFe\\d{44}"));

        JanelaCancelaVenda painel = (JanelaCancelaVenda) abre(janela, "Teste", "Cancelar Venda");
        painel.jTextEntrada.setText("<CFeCanc><infCFe chCanc=\"" + venda[8] + "\"/></CFeCanc>");
        // substring(4) drops "CFe" and one digit, so "CFe12345" becomes "CFe2345", a key differing
        // from the sale's, and 07007 is expected.
        painel.jTextChave.setText("CFe" + venda[8].substring(4));
        painel.jButtonEnviar.doClick();
        assertTrue(painel.jTextResultado.getText().contains("\n07007\n"));
        painel.jTextChave.setText(venda[8]);
        painel.jButtonEnviar.doClick();
        assertTrue(painel.jTextResultado.getText().contains("\n07000\n"));
        // Cancelling the same sale a second time is refused with 07007 again.
        painel.jButtonEnviar.doClick();
        assertTrue(painel.jTextResultado.getText().contains("\n07007\n"));
    }

    @Test
    public void testeEnvioMandaAVendaDeExemplo() {
        // The trailing \n* lets the result end with any number of newlines.
        assertTrue(envia("Teste", "Teste envio", null).matches("(?s)\\d{6}\n06000\n.*\nCFe\\d{44}\n*"));
    }

    @Test
    public void enviarTesteFimComVendaDigitada() {
        assertTrue(envia("Teste", "Enviar Teste Fim", ComandoSAT.VENDA_EXEMPLO).contains("\n09000\n"));
    }

    @Test
    public void testarCupomMostraOCFeDecodificado() {
        String cfe = envia("Teste", "Testar Cupom", ComandoSAT.VENDA_EXEMPLO.replace("exemplo", "Pão"));
        // The accented product name has to survive the round trip into the decoded CFe.
        assertTrue(cfe.matches("<CFe><infCFe Id=\"CFe\\d{44}\" versaoDadosEnt=.*<xProd>Pão</xProd>.*</CFe>"));
    }

    @Test
    public void decodeDizQuandoNaoEBase64() {
        // Valid input is shown decoded, and invalid input gives a fixed message in place of an
        // exception.
        assertEquals("<xProd>Pão", envia("Teste", "Decode", "PHhQcm9kPlDDo28="));
        assertEquals("O texto não é Base64 válido", envia("Teste", "Decode", "PENGZT4"));
    }

    @Test
    public void estadoTesteUmCampoPorLinha() {
        // A limit of -1 keeps trailing empty strings, so a final newline counts toward the 28
        // entries.
        String[] linhas = ((JanelaEstadoTeste) abre(janela, "Teste", "Estado operacional")).jTextEstado.getText().split("\n", -1);
        assertEquals("10000", linhas[1]);
        assertEquals("900000001", linhas[5]);
        assertEquals(28, linhas.length);
    }

    static File arquivo(File pasta, String nome, String dados) throws Exception {
        File arquivo = new File(pasta, nome);
        // Writing the bytes explicitly as UTF-8 keeps the file independent of the default charset.
        Files.write(arquivo.toPath(), dados.getBytes("UTF-8"));
        return arquivo;
    }

    @Test
    public void massaDeTestesApagaOsQuePassam() throws Exception {
        File pasta = new File("target/massa");
        pasta.mkdirs();
        // The tests run with a default charset other than UTF-8 (pom.xml), so the accented sale
        // passes only if the cupom is read as UTF-8
        String venda = "<EnviarDadosVenda><codigoDeAtivacao>loguito</codigoDeAtivacao><dadosVenda><![CDATA[" + ComandoSAT.VENDA_EXEMPLO.replace("exemplo", "Pão")
                + "]]></dadosVenda><valorEsperado><![CDATA[<xProd>Pão</xProd>]]></valorEsperado>";
        // This file expects the 06000 the sale gets, so it passes and is deleted; falha expects
        // 06004 for the same sale and stays.
        File passa = arquivo(pasta, "venda.xml", venda + "<codigoRetorno>06000</codigoRetorno><codigoErro>0000</codigoErro></EnviarDadosVenda>");
        String cancelamento = "<CancelarUltimaVenda><chave>chavecfe</chave><dadosCancelamento><![CDATA[<CFeCanc><infCFe chCanc=\"chavecfe\"/></CFeCanc>]]>"
                + "</dadosCancelamento><codigoRetorno>07000</codigoRetorno><codigoErro>0000</codigoErro></CancelarUltimaVenda>";
        File cancela = arquivo(pasta, "cancela.xml", cancelamento);
        File falha = arquivo(pasta, "falha.xml", venda + "<codigoRetorno>06004</codigoRetorno><codigoErro>0000</codigoErro></EnviarDadosVenda>");
        // An empty file and one with neither tag fail without stopping the run
        arquivo(pasta, "vazio.xml", "");
        arquivo(pasta, "nada.xml", "<Outro/>");

        JanelaMassaTeste painel = (JanelaMassaTeste) abre(janela, "Teste", "Massa de testes");
        // The method is private, so it is reached through reflection and run on the folder
        // directly.
        Method processa = JanelaMassaTeste.class.getDeclaredMethod("processaDiretorioMassa", File.class);
        processa.setAccessible(true);
        processa.invoke(painel, pasta);
        assertFalse(passa.exists() || cancela.exists());
        assertTrue(falha.exists());
        Field texto = JanelaMassaTeste.class.getDeclaredField("jTextResultadoMassa");
        texto.setAccessible(true);
        // An empty invokeAndWait runs after any updates already queued on the event thread, so the
        // text area holds its last line; the three errors come from falha, vazio and nada.
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
        assertTrue(((JTextArea) texto.get(painel)).getText().endsWith("Massa de testes finalizada com 3 erros\n"));

        // With the SAT blocked the mini cupom gives no key, and the cancellation fails
        janela.comandoSAT.bloquear();
        // Rewritten because the first run deleted it when it passed.
        cancela = arquivo(pasta, "cancela.xml", cancelamento);
        processa.invoke(painel, pasta);
        // Unblocking before the assertion keeps a failure here from leaving the shared SAT
        // blocked.
        janela.comandoSAT.desbloquear();
        assertTrue(cancela.exists());
        // Clearing the folder lets the next run start with only the files this test writes.
        for (File arquivo : pasta.listFiles()) {
            arquivo.delete();
        }
    }
}
