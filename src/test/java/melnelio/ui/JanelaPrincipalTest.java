/*
 * Tests the main window by first resetting the activation code in the user Preferences and then
 * building the window on a new ComandoSAT. They drive the window by clicking menu items and
 * buttons, then check which panel is current, its text and the stored code. The inicia and abre
 * helpers are also imported statically by JanelasMenuTest. Preferences persist beyond the JVM, so
 * each test sets the code through inicia instead of relying on what an earlier run left. Call
 * responde before the click that opens an input dialog, because its timer waits for that dialog to
 * appear.
 */
package melnelio.ui;

import static org.junit.Assert.*;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.prefs.Preferences;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Test;

import melnelio.ComandoSAT;

/** Startup and the activation code, through the main window on the stand-in library. */
public class JanelaPrincipalTest {
    /**
     * The node persists in the user's preference store, so a value stays between runs unless
     * inicia removes it.
     */
    static Preferences preferencias = Preferences.userNodeForPackage(ComandoSAT.class);

    /** The main window as Main starts it, with the given code kept (null: none). */
    static JanelaPrincipal inicia(String codigo) {
        // Removing the key first makes a null code mean "none stored", even if an earlier test
        // left one behind.
        preferencias.remove("codigoAtivacao");
        if (codigo != null) {
            preferencias.put("codigoAtivacao", codigo);
        }
        return new JanelaPrincipal(new ComandoSAT());
    }

    /** Clicks menu > item and returns the panel it shows: the new popup's or the main window's. */
    static JPanel abre(JanelaPrincipal janela, String menu, String item) {
        // The popup is kept before the click so an identity comparison afterwards can tell whether
        // the item opened a new frame.
        JFrame popup = janela.janelaPopup;
        JMenuBar barra = janela.getJMenuBar();
        for (int m = 0; m < barra.getMenuCount(); m++) {
            JMenu jMenu = barra.getMenu(m);
            // Because the menu-text test sits in the loop condition, a menu with another name runs
            // zero iterations, and every matching item is clicked.
            for (int i = 0; jMenu.getText().equals(menu) && i < jMenu.getItemCount(); i++) {
                if (jMenu.getItem(i).getText().equals(item)) {
                    jMenu.getItem(i).doClick();
                }
            }
        }
        // A different janelaPopup object means a new frame was opened, so its first content
        // component is returned; otherwise the window's current panel is returned.
        return janela.janelaPopup != popup ? (JPanel) janela.janelaPopup.getContentPane().getComponent(0) : janela.janelaAtual;
    }

    /** Answers the next input dialog with texto, or cancels it when texto is null. */
    static void responde(final String texto) {
        // The timer ticks every 100 ms on the event thread, which Swing keeps serving while a
        // modal dialog waits, so it can answer that dialog.
        final Timer timer = new Timer(100, null);
        timer.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        // Stopping before answering keeps a later tick from answering a dialog
                        // that a following call opens.
                        timer.stop();
                        JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                        if (texto != null) {
                            pane.setInputValue(texto);
                        }
                        // Setting the value makes the option pane close its dialog.
                        pane.setValue(texto == null ? JOptionPane.CANCEL_OPTION : JOptionPane.OK_OPTION);
                    }
                }
            }
        });
        timer.start();
    }

    @Test
    public void semCodigoAtivaEGuardaOCodigo() {
        JanelaPrincipal janela = inicia(null);
        assertEquals("Configurador S@T - 01.11", janela.getTitle());
        assertTrue(janela.janelaAtual.getWidth() > 0);
        // With no stored code the window starts on the activation panel, and this cast would throw
        // on any other panel.
        JanelaAtivar ativar = (JanelaAtivar) janela.janelaAtual;
        ativar.jButtonAtivar.doClick();
        // With the fields empty, activation fails and leaves the preference unset.
        assertTrue(ativar.jTextResultado.getText().contains("\n04001\n"));
        assertNull(preferencias.get("codigoAtivacao", null));

        ativar.jTextCodigo.setText("12345678");
        ativar.jTextCNPJ.setText("11111111111111");
        ativar.jComboCertificado.setSelectedIndex(1);
        ativar.jButtonAtivar.doClick();
        assertTrue(ativar.jTextResultado.getText().contains("\n04000\n"));
        assertTrue(ativar.jTextResultado.getText().contains("BEGIN CERTIFICATE REQUEST"));
        // The typed code is saved only after the 04000 result.
        assertEquals("12345678", preferencias.get("codigoAtivacao", null));
        janela.dispose();
    }

    @Test
    public void comCodigoMostraOEstadoELeDeNovo() {
        JanelaPrincipal janela = inicia("12345678");
        JanelaEstado estado = (JanelaEstado) janela.janelaAtual;
        // With a stored code the window starts on the status panel instead.
        assertTrue(estado.jTextEstado.getText().startsWith("10000 - "));
        assertTrue(estado.jTextEstado.getText().contains("\nNSERIE: 900000001\n"));
        assertTrue(estado.jTextEstado.getText().endsWith("ESTADO_OPERACAO: 0\n"));
        JPanel outro = abre(janela, "Consultar", "Estado operacional");
        // Reopening the item builds a new panel and makes it current rather than reusing the old
        // one.
        assertTrue(outro instanceof JanelaEstado && outro != estado && janela.janelaAtual == outro);
        janela.dispose();
    }

    @Test
    public void informarCodigoGuardaSoUmCodigoDigitado() throws Exception {
        final JanelaPrincipal janela = inicia(null);
        // The dialog is opened on the event thread, as a user's click opens it; from another
        // thread the answer could close it before it waits
        for (String texto : new String[] {"novo-codigo", "   ", null}) {
            responde(texto);
            // The answer "novo-codigo" is stored, while the blank and cancelled answers must leave
            // it unchanged, so one assertion holds on all three rounds.
            SwingUtilities.invokeAndWait(new Runnable() { public void run() { abre(janela, "Configurar", "Informar código de ativação"); } });
            assertEquals("novo-codigo", preferencias.get("codigoAtivacao", null));
        }
        janela.dispose();
    }

    @Test
    public void menuTesteSoComOCodigoLoguito() {
        JanelaPrincipal janela = inicia("loguito");
        // Only the exact code loguito adds the fourth menu, Teste; "Loguito" below gets three
        // menus, so the check is case-sensitive.
        assertEquals(4, janela.getJMenuBar().getMenuCount());
        assertEquals("Teste", janela.getJMenuBar().getMenu(3).getText());
        assertTrue(abre(janela, "Configurar", "Biblioteca de comunicação") instanceof JanelaConfiguraBiblioteca);
        janela.dispose();
        janela = inicia("Loguito");
        assertEquals("Ferramentas", janela.getJMenuBar().getMenu(2).getText());
        assertEquals(3, janela.getJMenuBar().getMenuCount());
        janela.dispose();
    }
}
