package melnelio.ui;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import melnelio.ComandoSAT;

/**
 * Reads the operational status (ConsultarStatusOperacional) when built and shows each field with
 * its name. The other panels that only show a text read on opening extend it and change texto().
 */
public class JanelaEstado extends javax.swing.JPanel {
    /** Names of the status fields, which follow the first five fields of the answer. */
    static final String[] CAMPOS = {"NSERIE", "TIPO_LAN", "LAN_IP", "LAN_MAC", "LAN_MASK", "LAN_GW", "LAN_DNS_1",
        "LAN_DNS_2", "STATUS_LAN", "NIVEL_BATERIA", "MT_TOTAL", "MT_USADA", "DH_ATUAL", "VER_SB", "VER_LAYOUT",
        "ULTIMO_CF-E-SAT", "LISTA_INICIAL", "LISTA_FINAL", "DH_CFe", "DH_ULTIMA", "CERT_EMISSAO", "CERT_VENCIMENTO",
        "ESTADO_OPERACAO"};
    ComandoSAT comandoSAT;

    public JanelaEstado(ComandoSAT novo) {
        this.comandoSAT = novo;
        initComponents();
    }

    String texto() {
        String[] parse = comandoSAT.consultarStatus().split("\\|", -1);
        String texto = parse[1] + " - " + parse[2] + "\n";
        // An error answer stops after mensagemSEFAZ, so it shows no field
        for (int i = 0; i < CAMPOS.length && i + 5 < parse.length; i++) {
            texto += CAMPOS[i] + ": " + parse[i + 5] + "\n";
        }
        return texto;
    }

    private void initComponents() {
        jTextEstado = new JTextArea(texto(), 12, 50);
        setLayout(new BorderLayout());
        add(new JScrollPane(jTextEstado), BorderLayout.CENTER);
    }

    // Variables declaration
    JTextArea jTextEstado;
}
