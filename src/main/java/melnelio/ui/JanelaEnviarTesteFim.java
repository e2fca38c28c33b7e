package melnelio.ui;

import melnelio.ComandoSAT;

/**
 * Sends the typed sale XML to TesteFimAFim and shows the answer a field a line.
 */
public class JanelaEnviarTesteFim extends JanelaEnviarCupom {

    public JanelaEnviarTesteFim(ComandoSAT novo) {
        super(novo);
    }

    @Override
    String executa(String texto) {
        return comandoSAT.testeFimAFim(texto).replace("|", "\n");
    }
}
