/* Stand-in for CASA: an agent's window, a panel that fills its frame (a JFrame, or a JInternalFrame on a desktop). */
package casa.ui;

import java.awt.Container;
import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.RootPaneContainer;

public abstract class AgentUI extends JPanel {

	protected final Container frame;

	protected AgentUI(Container frame) {
		this.frame = frame;
		((RootPaneContainer) frame).setContentPane(this);
		if (frame instanceof JFrame)
			((JFrame) frame).setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	}

	/** Sizes the frame to the panel. */
	public void pack() {
		if (frame instanceof Window)
			((Window) frame).pack();
		else
			((JInternalFrame) frame).pack();
	}

	@Override
	public void show() {
		super.show();
		frame.setVisible(true);
	}
}
