package melnelio.ui;

import melnelio.ComandoSAT;

/**
 * The raw ConsultarStatusOperacional answer, a field a line.
 */
public class JanelaEstadoTeste extends JanelaEstado {

    public JanelaEstadoTeste(ComandoSAT novo) {
        super(novo);
    }

    @Override
    String texto() {
        return comandoSAT.consultarStatus().replace("|", "\n");
    }
}
