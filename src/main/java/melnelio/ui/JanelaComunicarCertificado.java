package melnelio.ui;

import melnelio.ComandoSAT;

/**
 * Sends the typed ICP-Brasil certificate (ComunicarCertificadoICPBRASIL) and shows the answer.
 */
public class JanelaComunicarCertificado extends JanelaEnviarCupom {

    public JanelaComunicarCertificado(ComandoSAT novo) {
        super(novo);
    }

    @Override
    String executa(String texto) {
        return comandoSAT.comunicarCertificado(texto).replace("|", "\n");
    }
}
