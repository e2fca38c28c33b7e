/*
 * Form over the library's parameter functions: Ler fetches the value of the named parameter into
 * the value field, and Gravar writes the field back and shows the integer the library returns.
 * Neither call uses a session or the activation code.
 */
package melnelio.ui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import melnelio.ComandoSAT;

/**
 * Reads (LeParametro) and writes (EscreveParametro) a setting of the communication library.
 */
public class JanelaConfiguraBiblioteca extends javax.swing.JPanel {
    ComandoSAT comandoSAT;

    public JanelaConfiguraBiblioteca(ComandoSAT novo) {
        this.comandoSAT = novo;
        initComponents();
    }

    private void initComponents() {
        // The name field starts at DEBUG; any other name can be typed.
        jTextParametro = new JTextField("DEBUG", 20);
        jTextValor = new JTextField(20);
        jButtonLer = new JButton("Ler");
        jButtonGravar = new JButton("Gravar");
        jLabelResultado = new JLabel();

        jButtonLer.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The name is trimmed; the read value replaces whatever the value field held, so
                // reading before editing shows the current setting.
                jTextValor.setText(comandoSAT.leParametroBiblioteca(jTextParametro.getText().trim()));
            }
        });
        jButtonGravar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The value goes as typed, untrimmed, and the returned int is shown raw, with no
                // meaning read into it.
                jLabelResultado.setText("EscreveParametro: " + comandoSAT.escreveParametroBiblioteca(jTextParametro.getText().trim(), jTextValor.getText()));
            }
        });

        JPanel campos = new JPanel(new GridLayout(0, 2));
        campos.add(new JLabel("Parâmetro"));
        campos.add(jTextParametro);
        campos.add(new JLabel("Valor"));
        campos.add(jTextValor);
        campos.add(jButtonLer);
        campos.add(jButtonGravar);
        campos.add(jLabelResultado);
        setLayout(new BorderLayout());
        add(campos, BorderLayout.NORTH);
    }

    // Variables declaration
    JTextField jTextParametro;
    JTextField jTextValor;
    JButton jButtonLer;
    JButton jButtonGravar;
    JLabel jLabelResultado;
}
