package melnelio.ui;

import melnelio.ComandoSAT;

/**
 * Teste fim-a-fim with the sample sale: the answer (09000) and the key, a field a line.
 */
public class JanelaTesteFimAFim extends JanelaEnviarTesteFim {

    public JanelaTesteFimAFim(ComandoSAT novo) {
        super(novo);
        jTextEntrada.setText(ComandoSAT.VENDA_EXEMPLO);
    }
}
