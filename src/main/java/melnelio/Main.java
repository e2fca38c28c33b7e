/*
 * Builds JanelaPrincipal around one shared ComandoSAT on the Swing event thread, where Swing
 * components must be created.
 */
package melnelio;

import javax.swing.SwingUtilities;

import melnelio.ui.JanelaPrincipal;

public class Main {
    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                new JanelaPrincipal(new ComandoSAT());
            }
        });
    }
}
