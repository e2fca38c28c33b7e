package melnelio.ui;

import melnelio.ComandoSAT;

/**
 * Teste envio: sends the sample sale (EnviarDadosVenda) and shows the answer and key.
 */
public class JanelaTeste extends JanelaEnviarCupom {

    public JanelaTeste(ComandoSAT novo) {
        super(novo);
        jTextEntrada.setText(ComandoSAT.VENDA_EXEMPLO);
    }
}
