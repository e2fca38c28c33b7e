/*
 * Cancellation form built on JanelaEnviarCupom: its text area takes the cancellation XML and a key
 * field is added above it.
 */
package melnelio.ui;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import melnelio.ComandoSAT;

/**
 * Cancels the last sale (CancelarUltimaVenda) with its key and the typed cancellation XML.
 */
public class JanelaCancelaVenda extends JanelaEnviarCupom {

    public JanelaCancelaVenda(ComandoSAT novo) {
        super(novo);
        jTextChave = new JTextField(47);
        jButtonEnviar.setText("Cancelar");
        JPanel campos = new JPanel();
        campos.add(new JLabel("Chave"));
        campos.add(jTextChave);
        campos.add(jButtonEnviar);
        add(campos, BorderLayout.NORTH);
        jTextEntrada.setBorder(BorderFactory.createTitledBorder("Dados do cancelamento"));
    }

    @Override
    String executa(String texto) {
        // A fresh six-digit session goes through testaCancela, which records it as ultimaSessao,
        // and null selects the stored code; the XML is sent untrimmed, the key trimmed.
        return comandoSAT.testaCancela(null, ComandoSAT.getRandom(6), texto, jTextChave.getText().trim()).replace("|", "\n");
    }

    // Variables declaration
    JTextField jTextChave;
}
