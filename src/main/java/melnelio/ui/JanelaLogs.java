package melnelio.ui;

import com.sun.org.apache.xerces.internal.impl.dv.util.Base64;

import java.nio.charset.StandardCharsets;

import melnelio.ComandoSAT;

/**
 * Extracts the SAT's log (ExtrairLogs) when opened and shows it decoded.
 */
public class JanelaLogs extends JanelaEstado {

    public JanelaLogs(ComandoSAT novo) {
        super(novo);
    }

    @Override
    String texto() {
        String[] parse = comandoSAT.extrairLogs().split("\\|");
        String texto = parse[1] + " - " + parse[2] + "\n";
        // Field 5 holds the log in Base64; an error answer has none
        return parse.length > 5 ? texto + new String(Base64.decode(parse[5]), StandardCharsets.UTF_8) : texto;
    }
}
