package com.f1j.spreadsheet;

import com.f1j.paint.Insets;
import com.f1j.paint.PaintContext;
import com.f1j.paint.Palette;
import com.f1j.paint.Rect;
import com.f1j.ui.EditArea;
import com.f1j.util.Obj;
import com.f1j.util.TextBuffer;

public class EditBarPanel extends com.f1j.mvc.View {
	EditArea editArea;

	private Controller controller;
	private View view;

	private Rect clientRect;
	private Insets editRect;
	private Insets textRect;
	private TextBuffer drawnRange;
	private TextBuffer activeRange;
	private boolean ready;
	private boolean formulaBarVisible;

	/**
	 * Creates and initializes the edit bar panel.
	 */
	public EditBarPanel(Controller controller) {
		// init must run before the fields below are set, since it attaches this panel to the model
		// and a new panel adapter.
		init(controller.view.getModel(), controller.getFactory().createPanel(this, null).getAdapter());

		this.controller = controller;
		view = controller.view;
		clientRect = new Rect();
		editRect = new Insets();
		textRect = new Insets();
		drawnRange = new TextBuffer();
		activeRange = new TextBuffer();
		ready = true;

		editArea = controller.getFactory().createTextArea();

		// The controller is handed the text area before it is added as a child, so both refer to
		// the same instance.
		controller.setEdit(editArea);
		add(editArea, false);
	}

	/**
	 * Lays out the reference box and the text area when the layout is stale
	 * or the visibility of the reference box has changed.
	 */
	public void checkLayout() {
		// The stale flag is read before super.checkLayout, which may reset it.
		boolean layout = m_bNeedsLayout;

		super.checkLayout();

		// A change of the reference box visibility forces a layout even when nothing else is
		// stale.
		if (formulaBarVisible != view.getBookViewInfo().isFormulaBarVisible()) {
			formulaBarVisible = !formulaBarVisible;
			layout = true;
		}

		getClientRect(new Rect());

		if (layout) {
			getClientRect(clientRect);

			// The reference box starts 3 pixels below the client top and is 2 pixels shorter than
			// the text area; left and right stay 0 while the box is hidden.
			editRect.setEdges(0, clientRect.y + 2 + 1,
					0, clientRect.y + 2 + 1
							+ (getTextAreaHeight() - 2));

			if (formulaBarVisible) {
				editRect.left = clientRect.x + 3;
				// Visible reference box spans client x+3 to x+84, an 81 pixel wide box.
				editRect.right = clientRect.x + 84;
			}

			// The text area starts 6 pixels right of the reference box and ends 3 pixels inside
			// the client's right edge.
			textRect.setEdges(editRect.right + 6, clientRect.y
					+ 2, clientRect.x + clientRect.width
					- 3, clientRect.y
					+ 2 + getTextAreaHeight());

			// Only place the text area when it has a positive size.
			if (textRect.right > textRect.left
					&& textRect.bottom > textRect.top) {
				editArea.setBounds(textRect.left,
						textRect.top, textRect.getWidth(),
						textRect.getHeight());
				controller.invalidateEdit();
			}
		}
	}

	/**
	 * Returns the edit bar panel's preferred height.
	 * 
	 * @return preferred height.
	 */
	public int getPreferredHeight() {
		// Adds 7 pixels of margin: 2 above, plus border and spacing below. A 20 pixel text area
		// gives 27.
		return getTextAreaHeight() + 4 + 1 + 2;
	}

	/**
	 * Returns the preferred height of the edit text area.
	 * 
	 * @return preferred text area height in pixels.
	 */
	public int getTextAreaHeight() {
		return editArea.getPreferredSize().height;
	}

	public Palette getPalette() {
		return view.getPalette();

	}

	/**
	 * Paints the panel background and the reference box.
	 */
	public void paint(PaintContext g, int x, int y, int width,
			int height) {
		// Layout is checked first so clientRect and editRect are current before drawing.
		checkLayout();
		g.drawRect(clientRect.x, clientRect.y, clientRect.width,
				clientRect.height, true);
		paintEditBar(g);
	}

	/**
	 * Draws the reference of the active cell when the reference box is shown.
	 */
	private void paintEditBar(PaintContext g) {

		if (formulaBarVisible) {
			g.setFont(Obj.statusFont);
			g.drawRect(editRect.left, editRect.top, editRect
					.getWidth(), editRect.getHeight(), false);
			g.setStyle(3);
			g.drawText(drawnRange, editRect, 1058);
		}

	}

	/**
	 * Updates the reference box to the active cell and repaints it if the
	 * reference changed.
	 */
	public void refreshSelection() {
		int activeRow;
		int activeCol;

		checkLayout();
		if (formulaBarVisible) {
			activeRange.clear();
			activeRow = view.getActiveRow();
			activeCol = view.getActiveCol();
			RefFormatter.appendColumn(activeCol, activeRange);
			// Rows are stored zero based but shown one based, so row 0 column 0 reads as column
			// label plus "1".
			activeRange.appendInt(activeRow + 1);

			// Only a changed reference triggers a repaint, and drawnRange keeps the last painted
			// text.
			if (!drawnRange.contentEquals(activeRange)) {
				drawnRange.assign(activeRange);
				invalidate(editRect.left,
						editRect.top, editRect.getWidth(),
						editRect.getHeight());
			}
		}
	}
}
