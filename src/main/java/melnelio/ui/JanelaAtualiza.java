package melnelio.ui;

import javax.swing.SwingUtilities;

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
                final String resposta = comandoSAT.atualizar().replace("|", "\n");
                // The answer is shown on the event thread
                SwingUtilities.invokeLater(new Runnable() { public void run() { jTextEstado.setText(resposta); } });
            }
        }.start();
    }

    @Override
    String texto() {
        return "Atualizando o software do SAT...";
    }
}
