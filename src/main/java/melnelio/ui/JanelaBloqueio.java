/*
 * Two buttons, each running one ComandoSAT command with a fresh session and the stored code, and
 * showing its answer a field a line in the shared text area.
 */
package melnelio.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import melnelio.ComandoSAT;

/**
 * Blocks (BloquearSAT) or unblocks (DesbloquearSAT) the SAT.
 */
public class JanelaBloqueio extends javax.swing.JPanel {
    ComandoSAT comandoSAT;

    public JanelaBloqueio(ComandoSAT novo) {
        this.comandoSAT = novo;
        initComponents();
    }

    private void initComponents() {
        jButtonBloquear = new JButton("Bloquear");
        jButtonDesbloquear = new JButton("Desbloquear");
        // Has no line wrap, so a long field scrolls sideways inside the scroll pane.
        jTextResultado = new JTextArea(5, 40);

        // The call runs on the event thread, so the window does not respond until the library
        // returns; each press replaces the previous answer.
        jButtonBloquear.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                jTextResultado.setText(comandoSAT.bloquear().replace("|", "\n"));
            }
        });
        jButtonDesbloquear.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                jTextResultado.setText(comandoSAT.desbloquear().replace("|", "\n"));
            }
        });

        JPanel botoes = new JPanel();
        botoes.add(jButtonBloquear);
        botoes.add(jButtonDesbloquear);
        setLayout(new BorderLayout());
        add(botoes, BorderLayout.NORTH);
        add(new JScrollPane(jTextResultado), BorderLayout.CENTER);
    }

    // Variables declaration
    JButton jButtonBloquear;
    JButton jButtonDesbloquear;
    JTextArea jTextResultado;
}
