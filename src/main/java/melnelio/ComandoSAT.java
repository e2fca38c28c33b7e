/*
 * Wraps the SAT library's commands in Java methods that the panels call, each returning the
 * library's pipe-separated answer unchanged. Most commands draw a fresh six-digit session through
 * sessao(), which records it in ultimaSessao, and send the activation code read from the user's
 * preferences. testaEnvioVenda and testaCancela take the session and, optionally, the code from
 * the caller. The stored code changes only through registrarCodigo, an ativar answered with 04000
 * and a trocarCodigo of option 1 answered with 18000. gerarAssinaturaAC does not touch the library
 * and signs with a key read from a PKCS#12 file.
 */
package melnelio;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.org.apache.xerces.internal.impl.dv.util.Base64;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Collections;
import java.util.Random;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;

/**
 * Commands to the SAT through the maker's communication library (loaded by JNA as "SAT"). Each
 * command takes a new session number and returns the library's answer as is. The activation code
 * is kept in the user's preferences, so it is there at the next start.
 */
public class ComandoSAT {
    /** Only the library functions the program calls. */
    public interface BibliotecaSAT extends Library {
        /**
         * JNA binds each method to the library function of the same name, so names, parameter
         * order and types must match the library's exports; every SAT command takes the session
         * number first and the activation code second.
         */
        String AtivarSAT(int sessao, int subComando, String codigo, String cnpj, int cUF);
        String ComunicarCertificadoICPBRASIL(int sessao, String codigo, String certificado);
        String EnviarDadosVenda(int sessao, String codigo, String dadosVenda);
        String CancelarUltimaVenda(int sessao, String codigo, String chave, String dadosCancelamento);
        String TesteFimAFim(int sessao, String codigo, String dadosVenda);
        String ConsultarStatusOperacional(int sessao, String codigo);
        String ConsultarNumeroSessao(int sessao, String codigo, int sessaoConsultada);
        String ConfigurarInterfaceDeRede(int sessao, String codigo, String dadosConfiguracao);
        String AssociarAssinatura(int sessao, String codigo, String cnpjs, String assinatura);
        String AtualizarSoftwareSAT(int sessao, String codigo);
        String ExtrairLogs(int sessao, String codigo);
        String BloquearSAT(int sessao, String codigo);
        String DesbloquearSAT(int sessao, String codigo);
        String TrocarCodigoDeAtivacao(int sessao, String codigo, int opcao, String novoCodigo, String confirmacao);
        /**
         * These two take neither session nor code; EscreveParametro gives a bare int that the
         * program shows without interpreting.
         */
        String LeParametro(String nome);
        int EscreveParametro(String nome, String valor);
    }

    /** Sample sale sent by Teste fim-a-fim and Teste envio. */
    public static final String VENDA_EXEMPLO = "<CFe><infCFe versaoDadosEnt=\"0.07\"><ide><CNPJ>16716114000172</CNPJ><signAC>SGR-SAT SISTEMA DE GESTAO E RETAGUARDA DO SAT</signAC><numeroCaixa>001</numeroCaixa></ide><emit><CNPJ>88979042000167</CNPJ><IE>111111111111</IE><indRatISSQN>N</indRatISSQN></emit><dest/><det nItem=\"1\"><prod><cProd>0001</cProd><xProd>exemplo</xProd><CFOP>5102</CFOP><uCom>un</uCom><qCom>1.0000</qCom><vUnCom>2.00</vUnCom><indRegra>A</indRegra></prod><imposto><ICMS><ICMS00><Orig>0</Orig><CST>00</CST><pICMS>18.00</pICMS></ICMS00></ICMS><PIS><PISNT><CST>08</CST></PISNT></PIS><COFINS><COFINSNT><CST>08</CST></COFINSNT></COFINS></imposto></det><total/><pgto><MP><cMP>01</cMP><vMP>2.00</vMP></MP></pgto></infCFe></CFe>";
    static final String CODIGO = "codigoAtivacao";

    public boolean modoTeste;
    /** The last session number used; JanelaSessao starts at it. */
    public int ultimaSessao;
    // The SAT takes and gives its XML in UTF-8, whatever the platform's charset
    BibliotecaSAT sat = Native.load("SAT", BibliotecaSAT.class, Collections.singletonMap(Library.OPTION_STRING_ENCODING, "UTF-8"));
    /**
     * Node for the melnelio package in the current OS user's preference tree, so the stored code
     * outlives the program run.
     */
    Preferences preferencias = Preferences.userNodeForPackage(ComandoSAT.class);

    /**
     * True once a code has been stored by registrarCodigo, ativar or trocarCodigo; the commands do
     * not check it and send whatever codigoAtivacaoAtual gives.
     */
    public boolean CodigoInformado() {
        return codigoAtivacaoAtual() != null;
    }

    /**
     * Null while nothing is stored; that null is then passed as is to the library by each command
     * that uses the stored code.
     */
    public String codigoAtivacaoAtual() {
        return preferencias.get(CODIGO, null);
    }

    /**
     * The text is stored exactly as typed, surrounding spaces included; only the emptiness check
     * trims it.
     */
    public void registrarCodigo() {
        String codigo = JOptionPane.showInputDialog("Código de ativação");
        // Em branco ou cancelado não guarda nada
        if (codigo != null && !codigo.trim().isEmpty()) {
            preferencias.put(CODIGO, codigo);
        }
    }

    public String leParametroBiblioteca(String nome) {
        return sat.LeParametro(nome);
    }

    public int escreveParametroBiblioteca(String nome, String valor) {
        return sat.EscreveParametro(nome, valor);
    }

    /**
     * Gives a number with exactly digitos digits: menor is 10^(digitos-1) and nextInt(9 * menor)
     * adds 0 to 9 * menor - 1, so for 6 the range is 100000 to 999999. It holds for 1 to 9 digits;
     * at 0 menor becomes 0 and nextInt throws IllegalArgumentException, and from 10 on the int
     * arithmetic no longer yields that many digits. Numbers may repeat between calls.
     */
    public static int getRandom(int digitos) {
        int menor = (int) Math.pow(10, digitos - 1);
        return menor + new Random().nextInt(9 * menor);
    }

    /**
     * Draws the number and records it as ultimaSessao in one step, so JanelaSessao can later ask
     * about the command that used it.
     */
    private int sessao() {
        return ultimaSessao = getRandom(6);
    }

    /**
     * Records the caller's session before the call, so ultimaSessao names this sale even if the
     * call throws; a null codigo means the stored one.
     */
    public String testaEnvioVenda(String codigo, int sessao, String dadosVenda) {
        ultimaSessao = sessao;
        return sat.EnviarDadosVenda(sessao, codigo == null ? codigoAtivacaoAtual() : codigo, dadosVenda);
    }

    public String testaCancela(String codigo, int sessao, String dadosCancelamento, String chave) {
        ultimaSessao = sessao;
        return sat.CancelarUltimaVenda(sessao, codigo == null ? codigoAtivacaoAtual() : codigo, chave, dadosCancelamento);
    }

    /**
     * codigo is stored only when the answer contains |04000|, so any other answer leaves the
     * earlier stored code in place.
     */
    public String ativar(int subComando, String codigo, String cnpj, int cUF) {
        String resposta = sat.AtivarSAT(sessao(), subComando, codigo, cnpj, cUF);
        if (resposta.contains("|04000|")) {
            preferencias.put(CODIGO, codigo);
        }
        return resposta;
    }

    public String comunicarCertificado(String certificado) {
        return sat.ComunicarCertificadoICPBRASIL(sessao(), codigoAtivacaoAtual(), certificado);
    }

    public String associarAssinatura(String cnpjs, String assinatura) {
        return sat.AssociarAssinatura(sessao(), codigoAtivacaoAtual(), cnpjs, assinatura);
    }

    public String configurarRede(String dadosConfiguracao) {
        return sat.ConfigurarInterfaceDeRede(sessao(), codigoAtivacaoAtual(), dadosConfiguracao);
    }

    public String bloquear() {
        return sat.BloquearSAT(sessao(), codigoAtivacaoAtual());
    }

    public String desbloquear() {
        return sat.DesbloquearSAT(sessao(), codigoAtivacaoAtual());
    }

    public String trocarCodigo(int opcao, String novoCodigo, String confirmacao) {
        // The current stored code authenticates the change; after a stored success every later
        // command sends novoCodigo instead.
        String resposta = sat.TrocarCodigoDeAtivacao(sessao(), codigoAtivacaoAtual(), opcao, novoCodigo, confirmacao);
        // Só o código de ativação (opção 1) é o que se guarda; o de emergência não
        if (opcao == 1 && resposta.contains("|18000|")) {
            preferencias.put(CODIGO, novoCodigo);
        }
        return resposta;
    }

    public String atualizar() {
        return sat.AtualizarSoftwareSAT(sessao(), codigoAtivacaoAtual());
    }

    public String consultarStatus() {
        return sat.ConsultarStatusOperacional(sessao(), codigoAtivacaoAtual());
    }

    public String testeFimAFim(String dadosVenda) {
        return sat.TesteFimAFim(sessao(), codigoAtivacaoAtual(), dadosVenda);
    }

    public String extrairLogs() {
        return sat.ExtrairLogs(sessao(), codigoAtivacaoAtual());
    }

    /** The consulting session is not kept as the last one: the SAT answers only for its last session. */
    public String consultarSessao(int sessaoConsultada) {
        return sat.ConsultarNumeroSessao(getRandom(6), codigoAtivacaoAtual(), sessaoConsultada);
    }

    /** SHA256withRSA over both CNPJs (28 digits) with the first key of the PKCS#12 file, in Base64. */
    public String gerarAssinaturaAC(String cnpjSoftwareHouse, String cnpjContribuinte, String arquivoPfx, String senha) throws Exception {
        // The same password opens the store and the key inside it, and try-with-resources closes
        // the stream before signing.
        KeyStore certificado = KeyStore.getInstance("PKCS12");
        try (FileInputStream entrada = new FileInputStream(arquivoPfx)) {
            certificado.load(entrada, senha.toCharArray());
        }
        Signature assinatura = Signature.getInstance("SHA256withRSA");
        // Takes the first alias the store lists; an empty store makes nextElement throw
        // NoSuchElementException, which reaches the caller like the other exceptions.
        assinatura.initSign((PrivateKey) certificado.getKey(certificado.aliases().nextElement(), senha.toCharArray()));
        // The two CNPJs are joined with no separator, so two 14-digit numbers give 28 digits;
        // getBytes uses the platform charset, which for digits gives the same bytes in ASCII-based
        // charsets.
        assinatura.update((cnpjSoftwareHouse + cnpjContribuinte).getBytes());
        return Base64.encode(assinatura.sign());
    }
}
