package melnelio.ui;

import com.sun.org.apache.xerces.internal.impl.dv.util.Base64;

import java.nio.charset.StandardCharsets;

import melnelio.ComandoSAT;

/**
 * Sends the typed sale XML (EnviarDadosVenda) and shows the CF-e the SAT made, decoded.
 */
public class JanelaTesteCupom extends JanelaEnviarCupom {

    public JanelaTesteCupom(ComandoSAT novo) {
        super(novo);
    }

    @Override
    String executa(String texto) {
        String resposta = comandoSAT.testaEnvioVenda(null, ComandoSAT.getRandom(6), texto);
        String[] parse = resposta.split("\\|");
        // An error answer stops before field 6 (the CF-e) and is shown as is
        return parse.length > 6 ? new String(Base64.decode(parse[6]), StandardCharsets.UTF_8) : resposta.replace("|", "\n");
    }
}
