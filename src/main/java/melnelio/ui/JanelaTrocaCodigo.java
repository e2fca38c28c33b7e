/*
 * Form for TrocarCodigoDeAtivacao: the chosen option, the new code and its confirmation go to
 * ComandoSAT.trocarCodigo with the stored code, and the answer is shown a field a line. After an
 * option 1 success, every later command in the program sends the new code.
 */
package melnelio.ui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import melnelio.ComandoSAT;

/**
 * Changes the activation or the emergency code (TrocarCodigoDeAtivacao).
 */
public class JanelaTrocaCodigo extends javax.swing.JPanel {
    ComandoSAT comandoSAT;

    public JanelaTrocaCodigo(ComandoSAT novo) {
        this.comandoSAT = novo;
        initComponents();
    }

    private void initComponents() {
        // The selected index plus one gives opcao 1 or 2; only 1 can change the stored code.
        jComboOpcao = new JComboBox<String>(new String[] {"1 - Código de ativação", "2 - Código de emergência"});
        // Password fields hide the typed codes; getPassword returns a char array, turned into a
        // String for the call.
        jPasswordNovo = new JPasswordField(20);
        jPasswordConfirmacao = new JPasswordField(20);
        jButtonTrocar = new JButton("Trocar");
        jTextResultado = new JTextArea(5, 40);

        jButtonTrocar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Both codes are sent as typed; this panel does not compare them, so any mismatch
                // is left for the SAT to answer.
                jTextResultado.setText(comandoSAT.trocarCodigo(jComboOpcao.getSelectedIndex() + 1,
                        new String(jPasswordNovo.getPassword()), new String(jPasswordConfirmacao.getPassword())).replace("|", "\n"));
            }
        });

        JPanel campos = new JPanel(new GridLayout(0, 2));
        campos.add(new JLabel("Opção"));
        campos.add(jComboOpcao);
        campos.add(new JLabel("Novo código"));
        campos.add(jPasswordNovo);
        campos.add(new JLabel("Confirmação"));
        campos.add(jPasswordConfirmacao);
        campos.add(jButtonTrocar);
        setLayout(new BorderLayout());
        add(campos, BorderLayout.NORTH);
        add(new JScrollPane(jTextResultado), BorderLayout.CENTER);
    }

    // Variables declaration
    JComboBox<String> jComboOpcao;
    JPasswordField jPasswordNovo;
    JPasswordField jPasswordConfirmacao;
    JButton jButtonTrocar;
    JTextArea jTextResultado;
}
