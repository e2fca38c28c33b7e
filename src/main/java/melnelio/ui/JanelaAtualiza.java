package melnelio.ui;

import melnelio.ComandoSAT;

/**
 * Starts AtualizarSoftwareSAT when opened, on its own thread, and shows the answer.
 */
public class JanelaAtualiza extends JanelaEstado {

    public JanelaAtualiza(ComandoSAT novo) {
        super(novo);
        new Thread() {
            @Override
            public void run() {
                jTextEstado.setText(comandoSAT.atualizar().replace("|", "\n"));
            }
        }.start();
    }

    @Override
    String texto() {
        return "Atualizando o software do SAT...";
    }
}
