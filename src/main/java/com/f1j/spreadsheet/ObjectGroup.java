package com.f1j.spreadsheet;

import com.f1j.paint.DrawContext;
import com.f1j.paint.Insets;
import com.f1j.ui.EditorComponent;

import java.util.Vector;

class ObjectGroup
	extends GRObjectAdapter
{
	private Vector objects;
	private int left;
	private int top;
	private int right;
	private int bottom;

	ObjectGroup(ObjectView root, GRGroup group, int left,
		int top, int right, int bottom)
	{
		super(root, group, left, top, right, bottom);
	}

	/**
	 * Stores the bounds and creates adapters for the objects of the group.
	 * @param x1 int
	 * @param y1 int
	 * @param x2 int
	 * @param y2 int
	 */
	protected void setBounds(int x1, int y1, int x2, int y2)
	{
		left = x1;
		top = y1;
		right = x2;
		bottom = y2;
		// Children are only built for a top level group that is expandable.
		if (parent == null) {
			if (isExpandable()) {
				GRGroup group = (GRGroup) super.object;
				objects = new Vector();
				Insets chunks = new Insets();

				for (int i = 0; i < group.getNumObjects(); i++) {
					GRObject object = group.getObject(i);
					ObjectAnchor pos = object.m_pos;
					view.computeRect(pos.firstRow, pos.firstRowOffset,
						pos.firstCol, pos.firstColOffset,
						pos.lastRow, pos.lastRowOffset,
						pos.lastCol, pos.lastColOffset,
						chunks);
					objects.addElement(
						object.createAdapter(view, chunks.left, chunks.top,
						chunks.right + 1, chunks.bottom + 1));
				}
			}
		}
		super.setBounds(x1, y1, x2, y2);
	}

	/**
	 * Disposes of the children, then of this object.
	 */
	void dispose()
	{
		if (objects != null) {
			// Each child is disposed before removal, taking index 0 until the list is empty.
			while (objects.size() > 0) {
				getChild(0).dispose();
				objects.removeElementAt(0);
			}
			objects = null;
		}
		super.dispose();
	}

	/**
	 * Passes the context to each child, then to the superclass.
	*/
	void paintChildren(DrawContext context)
	{
		if (objects != null) {
			for (int i = 0; i < objects.size(); i++) {
				getChild(i).paintChildren(context);
			}
		}
		super.paintChildren(context);
	}

	/**
	 * Searches this object first, then its children; returns null if none
	 * matches.
	 */
	GRObjectAdapter findObjectAt(EditorComponent view)
	{
		GRObjectAdapter target;

		// The group itself is checked first, so it wins over any child at the same point.
		target = super.findObjectAt(view);
		if (target != null) {
			return target;
		}

		if (objects != null) {
			for (int i = 0; i < objects.size(); i++) {
				target = getChild(i).findObjectAt(view);
				if (target != null) {
					return target;
				}
			}
		} else {
			return null;
		}

		return null;
	}

	/**
	 * Returns child object at specified index.
	 * @param index int
	 * @return the child adapter, or null if there are no children
	 */
	GRObjectAdapter getChild(int index)
	{
		if (objects == null) {
			return null;
		}
		// Throws for an out of range index when children exist.
		return (GRObjectAdapter) objects.elementAt(index);
	}

	/**
	 * Resizes and repositions children of this object.
	 * @param parentLeft int
	 * @param parentTop int
	 * @param parentRight int
	 * @param parentBottom int
	 * @return the superclass result
	 */
	boolean resizeChildren(int parentLeft, int parentTop,
		int parentRight, int parentBottom)
	{
		// Children are rescaled only when the group's bounds actually change.
		if (parentLeft != left || parentTop != top
			|| parentRight != right || parentBottom != bottom) {
			if (objects != null) {
				int parentWidth = parentRight - parentLeft;
				int parentHeight = parentBottom - parentTop;
				int w = right - left;
				int h = bottom - top;
				GRObjectPos chunks = new GRObjectPos(0.0, 0.0, 0.0, 0.0);
				for (int i = 0; i < objects.size(); i++) {
					GRObjectAdapter child = getChild(i);
					// Each child edge keeps its proportion of the old bounds, rounded by adding
					// 0.5. With old width 100, new width 200 and an edge at 25, it moves to 50
					// from the new left. An old width or height of zero divides by zero.
					child.resizeChildren((int)
						((parentLeft + (double) ((child.bounds.left - left) * parentWidth) / w) + 0.5),
						(int)
						((parentTop + (double) ((child.bounds.top - top) * parentHeight) / h) + 0.5),
						(int)
						((parentLeft + (double) ((child.bounds.right - left) * parentWidth) / w) + 0.5),
						(int)
						((parentTop + (double) ((child.bounds.bottom - top) * parentHeight) / h) + 0.5));
					// The child's new pixel bounds are turned back into an anchor position and
					// stored on the object.
					GRGroup.computePos(view, chunks, child.bounds.left,
						child.bounds.top, child.bounds.right,
						child.bounds.bottom);
					child.object.m_pos.setPosition(chunks.getX1(),
						chunks.getY1(),
						chunks.getX2(), chunks.getY2());
				}
				// New bounds are stored after the children, because the loop uses the old ones.
				left = parentLeft;
				top = parentTop;
				right = parentRight;
				bottom = parentBottom;
			}
		}
		return super.resizeChildren(parentLeft, parentTop, parentRight, parentBottom);
	}

	/**
	 * Sets the scale.
	 * @param scale int
	 */
	void setScale(int scale)
	{
		if (objects != null) {
			for (int i = 0; i < objects.size(); i++) {
				getChild(i).setScale(scale);
			}
		}
		super.setScale(scale);
	}

	/**
	 * Updates this object, then each child whose area intersects the clip.
	 * @param clip Insets
	 */
	void updateChildren(Insets clip)
	{
		GRObjectAdapter child;
		Insets chunks;

		// The group updates before its children so they draw over it.
		super.updateChildren(clip);
		if (objects != null) {
			for (int i = 0; i < objects.size(); i++) {
				child = getChild(i);
				chunks = child.getUpdateRect();
				child.object.computeDrawRect(view, child.bounds, chunks);
				// Children outside the clip are skipped.
				if (chunks.intersects(clip)) {
					child.updateChildren(chunks);
				}
			}
		}
	}
}
