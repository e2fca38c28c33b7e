/*
 * Form that turns a lan type and five address fields into a config XML and sends it through
 * ComandoSAT.configurarRede when Configurar is pressed, showing the answer a field a line. TAGS,
 * nomes and jTextRede share one index: TAGS gives each field's tag, nomes its label.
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
import javax.swing.JTextArea;
import javax.swing.JTextField;

import melnelio.ComandoSAT;

/**
 * Network settings: builds the config XML (Ethernet, DHCP or IPFIX) for ConfigurarInterfaceDeRede.
 */
public class JanelaRede extends javax.swing.JPanel {
    /** The config tags, in the order of jTextRede. */
    static final String[] TAGS = {"lanIP", "lanMask", "lanGW", "lanDNS1", "lanDNS2"};
    ComandoSAT comandoSAT;

    public JanelaRede(ComandoSAT novo) {
        this.comandoSAT = novo;
        initComponents();
    }

    private void initComponents() {
        // Labels in the same order as TAGS; both arrays must keep the same length.
        String[] nomes = {"IP", "Máscara", "Gateway", "DNS 1", "DNS 2"};
        jComboTipo = new JComboBox<String>(new String[] {"DHCP", "IPFIX"});
        // The array holds nulls until the layout loop below fills it, which happens before any
        // click can reach the listener.
        jTextRede = new JTextField[TAGS.length];
        jButtonConfigurar = new JButton("Configurar");
        jTextResultado = new JTextArea(5, 40);

        jButtonConfigurar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // tipoInter is always ETHE, and tipoLan is the selected item, DHCP or IPFIX.
                String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><config><tipoInter>ETHE</tipoInter><tipoLan>"
                        + jComboTipo.getSelectedItem() + "</tipoLan>";
                // All five tags are written whatever the type, each with its field's trimmed text,
                // so an empty field yields an empty tag such as <lanIP></lanIP>.
                for (int i = 0; i < TAGS.length; i++) {
                    xml += "<" + TAGS[i] + ">" + jTextRede[i].getText().trim() + "</" + TAGS[i] + ">";
                }
                jTextResultado.setText(comandoSAT.configurarRede(xml + "</config>").replace("|", "\n"));
            }
        });

        JPanel campos = new JPanel(new GridLayout(0, 2));
        campos.add(new JLabel("Tipo"));
        campos.add(jComboTipo);
        for (int i = 0; i < TAGS.length; i++) {
            jTextRede[i] = new JTextField(15);
            campos.add(new JLabel(nomes[i]));
            campos.add(jTextRede[i]);
        }
        campos.add(jButtonConfigurar);
        setLayout(new BorderLayout());
        add(campos, BorderLayout.NORTH);
        add(new JScrollPane(jTextResultado), BorderLayout.CENTER);
    }

    // Variables declaration
    JComboBox<String> jComboTipo;
    JTextField[] jTextRede;
    JButton jButtonConfigurar;
    JTextArea jTextResultado;
}
