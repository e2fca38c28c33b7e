/*
 * Form for AtivarSAT: code, CNPJ, state code and certificate type go to ComandoSAT.ativar when
 * Ativar is pressed, and the answer is shown with each pipe turned into a line break.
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
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import melnelio.ComandoSAT;

/**
 * Activates the SAT (AtivarSAT). On 04000 ComandoSAT keeps the code; the answer, with the CSR
 * when there is one, is shown a field a line.
 */
public class JanelaAtivar extends javax.swing.JPanel {
    ComandoSAT comandoSAT;

    public JanelaAtivar(ComandoSAT novo) {
        this.comandoSAT = novo;
        initComponents();
    }

    private void initComponents() {
        jTextCodigo = new JTextField(20);
        jTextCNPJ = new JTextField(20);
        // Whole numbers from 11 to 53 in steps of 1, starting at 35; the model holds Integer
        // values, which the listener's cast depends on.
        jSpinnerUF = new JSpinner(new SpinnerNumberModel(35, 11, 53, 1));
        // The selected index 0 to 2 plus one gives subComando 1 to 3.
        jComboCertificado = new JComboBox<String>(new String[] {"1 - SEFAZ", "2 - ICP-Brasil", "3 - Renovação ICP-Brasil"});
        jButtonAtivar = new JButton("Ativar");
        // Line wrap keeps a long answer field inside the area's width.
        jTextResultado = new JTextArea(8, 50);
        jTextResultado.setLineWrap(true);

        jButtonAtivar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Code and CNPJ are sent as typed, untrimmed; the call runs on the event thread,
                // and a 04000 answer also makes this code the stored one.
                jTextResultado.setText(comandoSAT.ativar(jComboCertificado.getSelectedIndex() + 1, jTextCodigo.getText(),
                        jTextCNPJ.getText(), (Integer) jSpinnerUF.getValue()).replace("|", "\n"));
            }
        });

        JPanel campos = new JPanel(new GridLayout(0, 2));
        campos.add(new JLabel("Código de ativação"));
        campos.add(jTextCodigo);
        campos.add(new JLabel("CNPJ do contribuinte"));
        campos.add(jTextCNPJ);
        campos.add(new JLabel("UF (código IBGE)"));
        campos.add(jSpinnerUF);
        campos.add(new JLabel("Tipo de certificado"));
        campos.add(jComboCertificado);
        campos.add(jButtonAtivar);
        setLayout(new BorderLayout());
        add(campos, BorderLayout.NORTH);
        add(new JScrollPane(jTextResultado), BorderLayout.CENTER);
    }

    // Variables declaration
    JTextField jTextCodigo;
    JTextField jTextCNPJ;
    JSpinner jSpinnerUF;
    JComboBox<String> jComboCertificado;
    JButton jButtonAtivar;
    JTextArea jTextResultado;
}
