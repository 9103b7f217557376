package karta;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * This just serves as a wrapper for the whole program, its primary purpose being
 * to serve as the main() for the stand-alone version.
 */
public class Karta {

    /**
     * Main() merely creates a KartaInstance and runs it.  This is the only
     * "glue" is needed to run this applet as a stand-alone.
     *
     * @param args Unused for now.
     */
    public static void main(String[] args) {

        JFrame window = new JFrame("Karta");

        JPanel panel = new JPanel();

        window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        window.setResizable(true);

        KartaInstance karta1 = new KartaInstance();

        class Exit implements ActionListener {
            public void actionPerformed(ActionEvent e) {
                // Disposing closes the frame without the window-closing event, so EXIT_ON_CLOSE is
                // not applied here.
                window.dispose();
            }
        }

        Exit e = new Exit();

        // The empty panel created above is discarded and replaced by the panel from the instance's
        // UI.
        panel = karta1.getUI().panel;

        karta1.getUI().exit.addActionListener(e);

        window.setContentPane(panel);
        window.pack();
        // This overrides the size that pack() chose, fixing the window at 400 by 300.
        window.setBounds(300, 200, 400, 300);
        window.show();
    }
}
