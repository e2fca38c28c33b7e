/*
 * Form that feeds two CNPJs, a PKCS#12 file path and its password to ComandoSAT.gerarAssinaturaAC
 * when Gerar is pressed, and puts the Base64 signature, or the error message, in a wrapped text
 * area to copy from. Nothing here calls the SAT library.
 */
package melnelio.ui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import melnelio.ComandoSAT;

/**
 * Makes the AC signature of both CNPJs with the key of a PKCS#12 certificate file, for copying.
 */
public class JanelaAssinaturaAC extends javax.swing.JPanel {
    ComandoSAT comandoSAT;

    public JanelaAssinaturaAC(ComandoSAT novo) {
        this.comandoSAT = novo;
        initComponents();
    }

    private void initComponents() {
        // Widths are display columns only; nothing limits or checks what is typed.
        jTextCNPJSoftwareHouse = new JTextField(14);
        jTextCNPJContribuinte = new JTextField(14);
        jTextArquivo = new JTextField(30);
        jPasswordSenha = new JPasswordField(14);
        jButtonGerar = new JButton("Gerar");
        jTextResultado = new JTextArea(6, 50);
        jTextResultado.setLineWrap(true);

        jButtonGerar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    // CNPJs and path are trimmed but the password is passed as typed; the signing
                    // runs on the event thread, so the window waits while the file is read.
                    jTextResultado.setText(comandoSAT.gerarAssinaturaAC(jTextCNPJSoftwareHouse.getText().trim(),
                            jTextCNPJContribuinte.getText().trim(), jTextArquivo.getText().trim(), new String(jPasswordSenha.getPassword())));
                } catch (Exception ex) {
                    // A missing file or a wrong password ends here
                    jTextResultado.setText("Não foi possível gerar a assinatura: " + ex.getMessage());
                }
            }
        });

        // Zero rows with two columns puts each label beside its field; the button alone starts a
        // last row in the left cell.
        JPanel campos = new JPanel(new GridLayout(0, 2));
        campos.add(new JLabel("CNPJ software house"));
        campos.add(jTextCNPJSoftwareHouse);
        campos.add(new JLabel("CNPJ contribuinte"));
        campos.add(jTextCNPJContribuinte);
        campos.add(new JLabel("Arquivo do certificado (PKCS#12)"));
        campos.add(jTextArquivo);
        campos.add(new JLabel("Senha"));
        campos.add(jPasswordSenha);
        campos.add(jButtonGerar);
        setLayout(new BorderLayout());
        add(campos, BorderLayout.NORTH);
        add(new JScrollPane(jTextResultado), BorderLayout.CENTER);
    }

    // Variables declaration
    JTextField jTextCNPJSoftwareHouse;
    JTextField jTextCNPJContribuinte;
    JTextField jTextArquivo;
    JPasswordField jPasswordSenha;
    JButton jButtonGerar;
    JTextArea jTextResultado;
}
