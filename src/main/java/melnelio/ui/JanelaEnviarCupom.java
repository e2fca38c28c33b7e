package melnelio.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import melnelio.ComandoSAT;

/**
 * Sends the typed sale XML (EnviarDadosVenda) and shows the answer a field a line, the key among
 * them. The other text-in, text-out panels extend this form and change only executa().
 */
public class JanelaEnviarCupom extends javax.swing.JPanel {
    ComandoSAT comandoSAT;

    public JanelaEnviarCupom(ComandoSAT novo) {
        this.comandoSAT = novo;
        initComponents();
    }

    String executa(String texto) {
        return comandoSAT.testaEnvioVenda(null, ComandoSAT.getRandom(6), texto).replace("|", "\n");
    }

    private void initComponents() {
        jTextEntrada = new JTextArea(12, 60);
        jTextEntrada.setLineWrap(true);
        jButtonEnviar = new JButton("Enviar");
        jTextResultado = new JTextArea(10, 60);
        jTextResultado.setLineWrap(true);

        jButtonEnviar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                jTextResultado.setText(executa(jTextEntrada.getText()));
            }
        });

        setLayout(new BorderLayout());
        add(jButtonEnviar, BorderLayout.NORTH);
        add(new JScrollPane(jTextEntrada), BorderLayout.CENTER);
        add(new JScrollPane(jTextResultado), BorderLayout.SOUTH);
    }

    // Variables declaration
    JTextArea jTextEntrada;
    JButton jButtonEnviar;
    JTextArea jTextResultado;
}
