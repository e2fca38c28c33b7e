package melnelio.ui;

import com.sun.org.apache.xerces.internal.impl.dv.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Decodes the typed Base64 text.
 */
public class JanelaTesteDecode extends JanelaEnviarCupom {

    public JanelaTesteDecode() {
        super(null);
        jButtonEnviar.setText("Decodificar");
    }

    @Override
    String executa(String texto) {
        // decode() gives null for text that is not Base64
        byte[] decodificado = Base64.decode(texto);
        return decodificado == null ? "O texto não é Base64 válido" : new String(decodificado, StandardCharsets.UTF_8);
    }
}
