/*
 * Reuses the JanelaEnviarCupom form, with its text area as the signature input, and adds two CNPJ
 * fields; pressing Associar runs executa, which sends the joined CNPJs and the signature through
 * ComandoSAT.associarAssinatura.
 */
package melnelio.ui;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import melnelio.ComandoSAT;

/**
 * Associates the AC signature (AssociarAssinatura): both CNPJs joined and the typed signature.
 */
public class JanelaAssociarAssinatura extends JanelaEnviarCupom {

    public JanelaAssociarAssinatura(ComandoSAT novo) {
        super(novo);
        jTextCNPJSoftwareHouse = new JTextField(14);
        jTextCNPJContribuinte = new JTextField(14);
        jButtonEnviar.setText("Associar");
        JPanel campos = new JPanel();
        campos.add(new JLabel("CNPJ software house"));
        campos.add(jTextCNPJSoftwareHouse);
        campos.add(new JLabel("CNPJ contribuinte"));
        campos.add(jTextCNPJContribuinte);
        // Adding the inherited button here takes it out of the parent's NORTH slot, which campos
        // then fills.
        campos.add(jButtonEnviar);
        add(campos, BorderLayout.NORTH);
        jTextEntrada.setBorder(BorderFactory.createTitledBorder("Assinatura"));
        jTextEntrada.setRows(4);
    }

    @Override
    String executa(String texto) {
        // The trimmed CNPJs are joined with no separator, the same way gerarAssinaturaAC signs
        // them, and the answer's pipes become line breaks.
        return comandoSAT.associarAssinatura(jTextCNPJSoftwareHouse.getText().trim() + jTextCNPJContribuinte.getText().trim(),
                texto.trim()).replace("|", "\n");
    }

    // Variables declaration
    JTextField jTextCNPJSoftwareHouse;
    JTextField jTextCNPJContribuinte;
}
