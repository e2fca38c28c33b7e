/*
 * Builds the main Swing frame of the S@T configurator around one shared ComandoSAT, which every
 * panel and popup it creates receives except the decode test panel. The constructor picks the
 * first panel from the activation state, turns on test mode for one particular activation code,
 * then builds and shows the frame. The frame's menu bar is assembled once from factory methods
 * that each return a JMenuItem with its own listener. Menu actions either swap the panel in the
 * frame's content pane through novaJanela or open a new, separate popup JFrame holding another
 * panel. The test-mode flag must be set before the menu bar is built, since it decides whether the
 * Teste menu exists.
 */
package melnelio.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

import melnelio.ComandoSAT;

/**
 * Main frame: holds the shared command object, the panel currently shown and the last popup
 * opened.
 */
public class JanelaPrincipal extends JFrame {
    /**
     * Shared with the panels created here; its modoTeste flag is written by the constructor and
     * read when the menu bar is built.
     */
    ComandoSAT comandoSAT;
    /**
     * Panel currently in the content pane; novaJanela removes it before adding a replacement, so
     * it must always match what was actually added.
     */
    JPanel janelaAtual;
    /**
     * Holds only the most recently opened popup frame; each popup action overwrites it, and
     * earlier popups stay open on screen.
     */
    JFrame janelaPopup;
    /**
     * Created lazily by the Ativar item and reused on later clicks; the activation panel the
     * constructor may show is a separate instance not stored here.
     */
    JanelaAtivar janelaAtivacao = null;
    /**
     * Same lazy, reused pattern for the certificate panel, so its contents survive switching to
     * other panels and back.
     */
    JanelaComunicarCertificado janelaComunicarCertificado = null;
    /**
     * Shown in the window title, giving "Configurador S@T - 01.11".
     */
    String versaoAtual = "01.11";

    //
    // Janela principal
    //
    
    public JanelaPrincipal(ComandoSAT novo) {
        // No popup exists yet at construction.
        janelaPopup = null;
        this.comandoSAT = novo;
        // Reset on the shared object so that test mode comes only from the check below.
        this.comandoSAT.modoTeste = false;

        //
        // Verifica se o código de ativação foi informado; um código especial ativa o modo de teste
        //

        if (this.comandoSAT.CodigoInformado()) {
           // compareTo returns 0 only for an exact, case-sensitive match with this literal; any
           // other informed code leaves test mode off but still shows the status panel.
           if (this.comandoSAT.codigoAtivacaoAtual().compareTo("loguito") == 0) {
                this.comandoSAT.modoTeste = true;
            }
            janelaAtual = new JanelaEstado(novo);
        }

        //
        // Se o código de ativação não foi informado mostra janela de ativação
        //

        if (janelaAtual == null) {
            // janelaAtual is still null here exactly when no code was informed, since the field
            // starts null and is only set in the branch above.
            janelaAtual = new JanelaAtivar(novo);
        }

        // Must run after modoTeste is decided: createWindow builds the menu bar, which adds the
        // Teste menu only if the flag is already true.
        createWindow(); // Cria e mostra a janela principal
        // The panel is added after createWindow() has already made the frame visible, so the frame
        // is laid out again.
        getContentPane().add(janelaAtual); // Adiciona janela atual
        revalidate();
    }

    
    /**
     * Replaces the panel shown in the main frame; used by menu items that switch views instead of
     * opening popups. Passing null removes the current panel and leaves the content pane empty;
     * passing the panel already shown removes and re-adds it.
     */
    public void novaJanela(JPanel nova) {
        if (janelaAtual != null) {
            getContentPane().remove(janelaAtual);
        }
        janelaAtual = nova;
        if (janelaAtual != null) {
            getContentPane().add(janelaAtual);
        }
        // Both calls are needed because the frame is already visible; without them the removed
        // panel could stay drawn and the new one would not be laid out.
        revalidate();
        repaint();
    }

    //
    // Itens menu
    //

    private JMenuItem criaItemAtivarSAT() {
        // Returns an item that shows the activation panel inside the main frame, creating it on
        // the first click and reusing that same instance afterwards.
        final JMenuItem item = new JMenuItem("Ativar");
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (janelaAtivacao == null) {
                    janelaAtivacao = new JanelaAtivar (comandoSAT);
                }
                novaJanela(janelaAtivacao);
            }
        });
        return item;
    }


    /**
     * Same create-once-then-reuse flow as the Ativar item, for the certificate panel.
     */
    private JMenuItem criaItemComunicarCertificado() {
        final JMenuItem item = new JMenuItem("Certificado ICP-Brasil");
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (janelaComunicarCertificado == null) {
                    janelaComunicarCertificado = new JanelaComunicarCertificado(comandoSAT);
                }
                novaJanela(janelaComunicarCertificado);
            }
        });
        return item;
    }

    /**
     * Opens a new popup frame for associating the signature; every click creates another frame,
     * none are reused.
     */
    private JMenuItem criaItemAssociarAssinatura() {
        final JMenuItem item = new JMenuItem("Associar assinatura");
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                janelaPopup = new JFrame("Associar assinatura");
                // The icon is read from the classpath on every click; if reading fails with an
                // IOException the error is logged and the popup still opens, only without an icon.
                InputStream inStream = getClass().getClassLoader().getResourceAsStream("icon.png");
                try {
                    ImageIcon img = new ImageIcon(ImageIO.read(inStream));
                    inStream.close();
                    janelaPopup.setIconImage(img.getImage());
                } catch (IOException ex) {
                    Logger.getLogger(JanelaPrincipal.class.getName()).log(Level.SEVERE, null, ex);
                }
                // The popup's default close operation is left unchanged, so closing it only hides
                // that frame while the main frame keeps the program running.
                janelaPopup.getContentPane().add(new JanelaAssociarAssinatura(comandoSAT));
                janelaPopup.setResizable(false);
                // pack sizes the frame to the panel's preferred size before centering, so
                // setLocationRelativeTo(null) centers the final size on screen.
                janelaPopup.pack();
                janelaPopup.setLocationRelativeTo(null);
                janelaPopup.setVisible(true);

            }
        });
        return item;
    }

    /**
     * Opens the network settings panel in a fixed-size popup, following the same steps as the
     * signature item.
     */
    private JMenuItem criaItemRede() {
        final JMenuItem item = new JMenuItem("Rede");
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                janelaPopup = new JFrame("Configurações de rede");
                InputStream inStream = getClass().getClassLoader().getResourceAsStream("icon.png");
                try {
                    ImageIcon img = new ImageIcon(ImageIO.read(inStream));
                    inStream.close();
                    janelaPopup.setIconImage(img.getImage());
                } catch (IOException ex) {
                    Logger.getLogger(JanelaPrincipal.class.getName()).log(Level.SEVERE, null, ex);
                }
                
                janelaPopup.getContentPane().add(new JanelaRede(comandoSAT));
                janelaPopup.setResizable(false);
                janelaPopup.pack();
                janelaPopup.setLocationRelativeTo(null);
                janelaPopup.setVisible(true);
            }
        });
        return item;
    }
 
    /**
     * Built only for the Teste menu, which exists only in test mode; opens the coupon-sending
     * panel in a resizable popup.
     */
    private JMenuItem criaItemEnviarCupom() {
        final JMenuItem item = new JMenuItem("Enviar Cupom");
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                janelaPopup = new JFrame("Enviar Cupom");
                InputStream inStream = getClass().getClassLoader().getResourceAsStream("icon.png");
                try {
                    ImageIcon img = new ImageIcon(ImageIO.read(inStream));
                    inStream.close();
                    janelaPopup.setIconImage(img.getImage());
                } catch (IOException ex) {
                    Logger.getLogger(JanelaPrincipal.class.getName()).log(Level.SEVERE, null, ex);
                }
                janelaPopup.getContentPane().add(new JanelaEnviarCupom(comandoSAT));
                janelaPopup.setResizable(true);
                janelaPopup.pack();
                janelaPopup.setLocationRelativeTo(null);
                janelaPopup.setVisible(true);

            }
        });
        return item;
    }

    /**
     * Test-menu item; same popup steps with the coupon-test panel.
     */
    private JMenuItem criaItemTestarCupom() {
        final JMenuItem item = new JMenuItem("Testar Cupom");
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                janelaPopup = new JFrame("Testar Cupom");
                InputStream inStream = getClass().getClassLoader().getResourceAsStream("icon.png");
                try {
                    ImageIcon img = new ImageIcon(ImageIO.read(inStream));
                    inStream.close();
                    janelaPopup.setIconImage(img.getImage());
                } catch (IOException ex) {
                    Logger.getLogger(JanelaPrincipal.class.getName()).log(Level.SEVERE, null, ex);
                }
                janelaPopup.getContentPane().add(new JanelaTesteCupom(comandoSAT));
                janelaPopup.setResizable(true);
                janelaPopup.pack();
                janelaPopup.setLocationRelativeTo(null);
                janelaPopup.setVisible(true);

            }
        });
        return item;
    }
 
    /**
     * Unlike the other popup items, its panel is built without the shared ComandoSAT.
     */
    private JMenuItem criaItemTesteDecode() {
        final JMenuItem item = new JMenuItem("Decode");
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                janelaPopup = new JFrame("Decode");
                InputStream inStream = getClass().getClassLoader().getResourceAsStream("icon.png");
                try {
                    ImageIcon img = new ImageIcon(ImageIO.read(inStream));
                    inStream.close();
                    janelaPopup.setIconImage(img.getImage());
                } catch (IOException ex) {
                    Logger.getLogger(JanelaPrincipal.class.getName()).log(Level.SEVERE, null, ex);
                }
                janelaPopup.getContentPane().add(new JanelaTesteDecode());
                janelaPopup.setResizable(true);
                janelaPopup.pack();
                janelaPopup.setLocationRelativeTo(null);
                janelaPopup.setVisible(true);

            }
        });
        return item;
    }

    /**
     * The popup title is "Enviar Teste" while the menu label is "Enviar Teste Fim"; the panel
     * receives the shared command object.
     */
    private JMenuItem criaItemEnviarTesteFim() {
        final JMenuItem item = new JMenuItem("Enviar Teste Fim");
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                janelaPopup = new JFrame("Enviar Teste");
                InputStream inStream = getClass().getClassLoader().getResourceAsStream("icon.png");
                try {
                    ImageIcon img = new ImageIcon(ImageIO.read(inStream));
                    inStream.close();
                    janelaPopup.setIconImage(img.getImage());
                } catch (IOException ex) {
                    Logger.getLogger(JanelaPrincipal.class.getName()).log(Level.SEVERE, null, ex);
                }
                janelaPopup.getContentPane().add(new JanelaEnviarTesteFim(comandoSAT));
                janelaPopup.setResizable(true);
                janelaPopup.pack();
                janelaPopup.setLocationRelativeTo(null);
                janelaPopup.setVisible(true);

            }
        });
        return item;
    }


    /**
     * Test-menu item opening the sale-cancellation panel in a resizable popup.
     */
    private JMenuItem criaItemCancelaVenda() {
        final JMenuItem item = new JMenuItem("Cancelar Venda");
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                janelaPopup = new JFrame("Cancelar Venda");
                InputStream inStream = getClass().getClassLoader().getResourceAsStream("icon.png");
                try {
                    ImageIcon img = new ImageIcon(ImageIO.read(inStream));
                    inStream.close();
                    janelaPopup.setIconImage(img.getImage());
                } catch (IOException ex) {
                    Logger.getLogger(JanelaPrincipal.class.getName()).log(Level.SEVERE, null, ex);
                }
                janelaPopup.getContentPane().add(new JanelaCancelaVenda(comandoSAT));
                janelaPopup.setResizable(true);
                janelaPopup.pack();
                janelaPopup.setLocationRelativeTo(null);
                janelaPopup.setVisible(true);

            }
        });
        return item;
    }
    

    /**
     * Test-menu item opening JanelaTeste in a new resizable popup on each click.
     */
    private JMenuItem criaItemTestaEnvio() {
        final JMenuItem item = new JMenuItem("Teste envio");
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                janelaPopup = new JFrame("Teste envio");
                InputStream inStream = getClass().getClassLoader().getResourceAsStream("icon.png");
                try {
                    ImageIcon img = new ImageIcon(ImageIO.read(inStream));
                    inStream.close();
                    janelaPopup.setIconImage(img.getImage());
                } catch (IOException ex) {
                    Logger.getLogger(JanelaPrincipal.class.getName()).log(Level.SEVERE, null, ex);
                }
                janelaPopup.getContentPane().add(new JanelaTeste(comandoSAT)); 
                janelaPopup.setResizable(true);
                janelaPopup.pack();
                janelaPopup.setLocationRelativeTo(null);
                janelaPopup.setVisible(true);

            }
        });
        return item;
    }

    /**
     * Configurar-menu item; the block/unblock panel opens in a fixed-size popup.
     */
    private JMenuItem criaItemBloqueio() {
        final JMenuItem item = new JMenuItem("Bloquear/Desbloquear");
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                janelaPopup = new JFrame("Bloquear/Desbloquear");
                InputStream inStream = getClass().getClassLoader().getResourceAsStream("icon.png");
                try {
                    ImageIcon img = new ImageIcon(ImageIO.read(inStream));
                    inStream.close();
                    janelaPopup.setIconImage(img.getImage());
                } catch (IOException ex) {
                    Logger.getLogger(JanelaPrincipal.class.getName()).log(Level.SEVERE, null, ex);
                }
                janelaPopup.getContentPane().add(new JanelaBloqueio(comandoSAT));
                janelaPopup.setResizable(false);
                janelaPopup.pack();
                janelaPopup.setLocationRelativeTo(null);
                janelaPopup.setVisible(true);
            }
        });
        return item;
    }

    /**
     * Opens the activation-code change panel in a fixed-size popup; the main frame's panel and
     * menu bar are not rebuilt afterwards.
     */
    private JMenuItem criaItemSenha() {
        final JMenuItem item = new JMenuItem("Trocar código de ativação");
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                janelaPopup = new JFrame("Trocar código de ativação");
                InputStream inStream = getClass().getClassLoader().getResourceAsStream("icon.png");
                try {
                    ImageIcon img = new ImageIcon(ImageIO.read(inStream));
                    inStream.close();
                    janelaPopup.setIconImage(img.getImage());
                } catch (IOException ex) {
                    Logger.getLogger(JanelaPrincipal.class.getName()).log(Level.SEVERE, null, ex);
                }
                janelaPopup.getContentPane().add(new JanelaTrocaCodigo(comandoSAT));
                janelaPopup.setResizable(false);
                janelaPopup.pack();
                janelaPopup.setLocationRelativeTo(null);
                janelaPopup.setVisible(true);
            }
        });
        return item;
    }
    
    /**
     * Opens the update panel in a fixed-size popup titled "Atualizando".
     */
    private JMenuItem criaItemAtualiza() {
        final JMenuItem item = new JMenuItem("Atualizar");
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                janelaPopup = new JFrame("Atualizando");
                InputStream inStream = getClass().getClassLoader().getResourceAsStream("icon.png");
                try {
                    ImageIcon img = new ImageIcon(ImageIO.read(inStream));
                    inStream.close();
                    janelaPopup.setIconImage(img.getImage());
                } catch (IOException ex) {
                    Logger.getLogger(JanelaPrincipal.class.getName()).log(Level.SEVERE, null, ex);
                }
                janelaPopup.getContentPane().add(new JanelaAtualiza(comandoSAT));
                janelaPopup.setResizable(false);
                janelaPopup.pack();
                janelaPopup.setLocationRelativeTo(null);
                janelaPopup.setVisible(true);
            }
        });
        return item;
    }


    /**
     * Calls registrarCodigo directly without showing any panel. The menu bar was built once at
     * startup, so a newly registered code does not add or remove the Teste menu.
     */
    private JMenuItem criaItemInformaCodigoAtivacao() {
        final JMenuItem item = new JMenuItem("Informar código de ativação");
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                comandoSAT.registrarCodigo();
            }
        });
        return item;
    }
    
    /**
     * Creates a fresh status panel on each click, unlike the cached Ativar and certificate panels,
     * so the shown state is rebuilt every time.
     */
    private JMenuItem criaConsultaEstado() {
        final JMenuItem item = new JMenuItem("Estado operacional");
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                novaJanela(new JanelaEstado(comandoSAT));
            }
        });
        return item;
    }

    /**
     * Shares its label with the Consultar status item but lives in the Teste menu and shows
     * JanelaEstadoTeste in the main frame.
     */
    private JMenuItem criaItemTesteStatus() {
        final JMenuItem item = new JMenuItem("Estado operacional");
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                novaJanela(new JanelaEstadoTeste(comandoSAT));
            }
        });
        return item;
    }

    /**
     * Shows a new test-data panel in the main frame on each click.
     */
    private JMenuItem criaItemMassaTeste() {
        final JMenuItem item = new JMenuItem("Massa de testes");
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                novaJanela(new JanelaMassaTeste(comandoSAT));
            }
        });
        return item;
    }

    /**
     * Only added to the menu when reading the DEBUG library parameter succeeds; switches the main
     * frame to a new library-configuration panel.
     */
    private JMenuItem criaItemConfiguraBiblioteca() {
        final JMenuItem item = new JMenuItem("Biblioteca de comunicação");
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                novaJanela(new JanelaConfiguraBiblioteca(comandoSAT));
            }
        });
        return item;
    }

    /**
     * End-to-end test panel, recreated on every click and shown in the main frame.
     */
    private JMenuItem criaTesteFimAFim() {
        final JMenuItem item = new JMenuItem("Teste fim-a-fim");
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                novaJanela(new JanelaTesteFimAFim(comandoSAT));
            }
        });
        return item;
    }

    /**
     * Shows a new panel for the previous session in the main frame.
     */
    private JMenuItem criaConsultaSessao() {
        final JMenuItem item = new JMenuItem("Sessão anterior");
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                novaJanela(new JanelaSessao(comandoSAT));
            }
        });
        return item;
    }

    /**
     * Log extraction opens in a resizable popup rather than in the main frame.
     */
    private JMenuItem criaExtrairLog() {
        final JMenuItem item = new JMenuItem("Extrair Logs");
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                janelaPopup = new JFrame("Extrair Logs");
                InputStream inStream = getClass().getClassLoader().getResourceAsStream("icon.png");
                try {
                    ImageIcon img = new ImageIcon(ImageIO.read(inStream));
                    inStream.close();
                    janelaPopup.setIconImage(img.getImage());
                } catch (IOException ex) {
                    Logger.getLogger(JanelaPrincipal.class.getName()).log(Level.SEVERE, null, ex);
                }
                janelaPopup.getContentPane().add(new JanelaLogs(comandoSAT));
                janelaPopup.setResizable(true);
                janelaPopup.pack();
                janelaPopup.setLocationRelativeTo(null);
                janelaPopup.setVisible(true);
            }
        });
        return item;
    }


    /**
     * Ferramentas-menu item; opens the AC signature panel in a resizable popup.
     */
    private JMenuItem criaItemGerarAssinatura() {
        final JMenuItem item = new JMenuItem("Gerar assinatura AC");
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                janelaPopup = new JFrame("Gerar assinatura AC");
                InputStream inStream = getClass().getClassLoader().getResourceAsStream("icon.png");
                try {
                    ImageIcon img = new ImageIcon(ImageIO.read(inStream));
                    inStream.close();
                    janelaPopup.setIconImage(img.getImage());
                } catch (IOException ex) {
                    Logger.getLogger(JanelaPrincipal.class.getName()).log(Level.SEVERE, null, ex);
                }
                janelaPopup.getContentPane().add(new JanelaAssinaturaAC(comandoSAT));
                janelaPopup.setResizable(true);
                janelaPopup.pack();
                janelaPopup.setLocationRelativeTo(null);
                janelaPopup.setVisible(true);
            }
        });
        return item;
    }
    
    //
    // Menus
    //

    private JMenu criaMenuConfigurar() {
        // Configurar menu; the order of the add calls is the order the items appear in.
        JMenu menu = new JMenu("Configurar");
        menu.add(criaItemAtivarSAT());
        menu.add(criaItemComunicarCertificado());
        menu.add(criaItemAssociarAssinatura());
        menu.add(criaItemRede());
        menu.add(criaItemBloqueio());
        menu.add(criaItemSenha());
        menu.add(criaItemAtualiza());
        menu.add(criaItemInformaCodigoAtivacao());
        // O item da biblioteca só entra se a leitura do parâmetro DEBUG não falhar
        try {
            // The returned value is ignored; only whether the call throws decides if the library
            // item appears. Catching Throwable means any failure, Errors included, just leaves the
            // item out instead of aborting window construction.
            comandoSAT.leParametroBiblioteca("DEBUG");
            menu.add(criaItemConfiguraBiblioteca());
        } catch (Throwable e) {

        }
        return menu;
    }
   

    /**
     * Consultar menu: three items switch the main panel, while Extrair Logs opens a popup.
     */
    private JMenu criaMenuConsultar() {
        JMenu menu = new JMenu("Consultar");
        menu.add(criaConsultaEstado());
        menu.add(criaTesteFimAFim());
        menu.add(criaConsultaSessao());
        menu.add(criaExtrairLog());
        return menu;
    }

    private JMenu criaMenuFerramentas() {
        JMenu menu = new JMenu("Ferramentas");
        menu.add(criaItemGerarAssinatura());
        return menu;
    }

    /**
     * Teste menu, built only when modoTeste is true; most of its items open popups, while the
     * status and test-data items replace the main panel.
     */
    private JMenu criaMenuTeste() {
        JMenu menu = new JMenu("Teste");
        menu.add(criaItemEnviarCupom());
        menu.add(criaItemCancelaVenda());
        menu.add(criaItemTestaEnvio());
        menu.add(criaItemEnviarTesteFim());
        menu.add(criaItemTestarCupom());
        menu.add(criaItemTesteDecode());
        menu.add(criaItemTesteStatus());
        menu.add(criaItemMassaTeste());
        return menu;
    }

    /**
     * Called once from createWindow; the flag is read at that moment, so changing modoTeste later
     * has no effect on the menu bar.
     */
    private JMenuBar criaBarraMenu() {
        JMenuBar barraMenu = new JMenuBar();
        barraMenu.add(criaMenuConfigurar());
        barraMenu.add(criaMenuConsultar());
        barraMenu.add(criaMenuFerramentas());
        if (comandoSAT.modoTeste) {
            barraMenu.add(criaMenuTeste());
        }
        return barraMenu;
    }

    //
    // Janela principal
    //

    private void createWindow() {
        // Runs once from the constructor, before any panel is added to the content pane.
        setTitle("Configurador S@T" + " - " + versaoAtual);
        // Closing the main frame ends the whole program, including any popups still open.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        // Fixed initial size of 640 by 440; the frame is never packed, so the panel added later
        // has to fit this size instead of setting it.
        setSize(640, 440);
        setResizable(true);
        // Same icon handling as the popups: an IOException is logged and the frame opens without
        // an icon.
        InputStream inStream = getClass().getClassLoader().getResourceAsStream("icon.png");
        try {
            ImageIcon img = new ImageIcon(ImageIO.read(inStream));
            inStream.close(); // ImageIO.read does not close it
            setIconImage(img.getImage());
        } catch (IOException ex) {
            Logger.getLogger(JanelaPrincipal.class.getName()).log(Level.SEVERE, null, ex);
        }

        // The menu bar is attached before setVisible, so the frame appears with its menus already
        // in place.
        setJMenuBar(criaBarraMenu());
        // Centering after setSize uses the final 640 by 440 size; centering earlier would position
        // a frame that has no size yet.
        setLocationRelativeTo(null); 
        setVisible(true);
    }

}
