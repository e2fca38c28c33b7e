/*
 * Form that passes a typed session number to ComandoSAT.consultarSessao and shows the answer a
 * field a line. The field is filled once, when the panel is built, from ComandoSAT.ultimaSessao.
 */
package melnelio.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import melnelio.ComandoSAT;

/**
 * Asks the SAT for the answer of an earlier session (ConsultarNumeroSessao); starts at the last
 * session ComandoSAT used.
 */
public class JanelaSessao extends javax.swing.JPanel {
    ComandoSAT comandoSAT;

    public JanelaSessao(ComandoSAT novo) {
        this.comandoSAT = novo;
        initComponents();
    }

    private void initComponents() {
        // ultimaSessao is read only here, so commands run after the panel is built do not update
        // the field; before any command it is 0.
        jTextSessao = new JTextField(String.valueOf(comandoSAT.ultimaSessao), 8);
        jButtonConsultar = new JButton("Consultar");
        jTextResultado = new JTextArea(12, 50);
        jTextResultado.setLineWrap(true);

        jButtonConsultar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Only a parse failure is caught: text that is not an int, such as empty text or a
                // number beyond int range, gives the message instead of a query.
                try {
                    jTextResultado.setText(comandoSAT.consultarSessao(Integer.parseInt(jTextSessao.getText().trim())).replace("|", "\n"));
                } catch (NumberFormatException ex) {
                    jTextResultado.setText("Número de sessão inválido: " + jTextSessao.getText());
                }
            }
        });

        JPanel campos = new JPanel();
        campos.add(new JLabel("Sessão"));
        campos.add(jTextSessao);
        campos.add(jButtonConsultar);
        setLayout(new BorderLayout());
        add(campos, BorderLayout.NORTH);
        add(new JScrollPane(jTextResultado), BorderLayout.CENTER);
    }

    // Variables declaration
    JTextField jTextSessao;
    JButton jButtonConsultar;
    JTextArea jTextResultado;
}
