/*
 * Keeps a set of dotted names split across two views. A JTree turns each dotted name into branch
 * nodes ending in a leaf, and an ItemListBox holds names as flat strings in user order. The remove
 * button moves the selected tree leaf, or every leaf under a selected branch, into the list; the
 * add button moves the selected list entries back into the tree, and up and down reorder the
 * selected list entries. The tree and the up and down buttons are built only in createComponent,
 * so those fields are null until that method has run. Selecting in one view clears the selection
 * in the other, and the updating flag keeps that from looping; each add, remove or move click
 * notifies action listeners with one shared event.
 */
package com.f1j.swing.tools;

import com.f1j.mvc.Adapter;
import com.f1j.stdgui.Resources;
import com.f1j.util.ComponentSpec;
import com.f1j.util.Group;
import com.f1j.util.RscBase;
import com.f1j.util.StringList;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.EventListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ItemTreePanel extends JPanel implements ListPanelHost, ActionListener, ListSelectionListener, TreeSelectionListener, MouseListener {

	private ActionEvent             actionEvent;         // this is used to fire action events
	/**
	 * Listeners called by fireActionEvent after each add, remove, up or down click; null entries
	 * are skipped.
	 */
	private Vector                  actionListeners;	 
	
	/**
	 * Listeners told by fireSelectionChanged which view took the selection: index 0 for the tree,
	 * 1 for the list.
	 */
	private Vector					listSelectionListeners;

	private ComponentBuilder      	builder;
    private Adapter                 adapter;
    private Resources				resources;
	
	private JLabel                  listLabel;
	private JButton                 removeButton;
	private JLabel                  availableLabel;		
	private ItemListBox     		list;
	private JButton                 addButton;
	private JButton                 upButton;
	private JButton                 downButton;

	private JTree					tree;
	private DefaultTreeModel		treeModel;
	private DefaultMutableTreeNode	rootNode;
	private JScrollPane				treeScroll;

	/**
	 * Set while one selection handler runs, so that the selection change it makes in the other
	 * view is ignored instead of clearing the selection just made.
	 */
	private boolean					updating = false;
	/**
	 * When true, insertionIndex keeps siblings in case-insensitive order; when false, new nodes
	 * are appended at the end.
	 */
	private boolean					sortChildren = true;
	/**
	 * Right edge, in pixels, of the click area that mouseClicked treats as the expand toggle;
	 * replaced by the open icon's width once the renderer loads it.
	 */
	private int						toggleWidth = 10;

	public ItemTreePanel(Adapter p, int cmdPanel) {

		int cols = 768;

        adapter = p;
        resources = Resources.getInstance(adapter.getGroup());
        
        actionListeners = new Vector();
        
        listSelectionListeners = new Vector();

		// Built once and reused by every fireActionEvent call, so listeners always receive this
		// same object and command string.
		actionEvent = new java.awt.event.ActionEvent(this, java.awt.event.ActionEvent.ACTION_PERFORMED, "ItemMoved");

		// use the default command panel when none is given
		if (cmdPanel < 0)  {
			cmdPanel = 768;
		}

		// The builder is given this panel as its host; the tree and the up and down buttons are
		// not built here but in createComponent.
		builder = new ComponentBuilder(this, cols, cmdPanel);
		builder.setInsets(new Insets(0, 0, 0, 0));

		// ---------------- list text
		listLabel = builder.createLabel(753);
		removeButton = builder.createButton(755);

	
		// ---------------- tree & buttons
		availableLabel = builder.createLabel(757);
		
		list = builder.createListBox(758);
		
		// ---------------- add buttons
		addButton = builder.createButton(756);

		list.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

		// updatePreferredSizes does nothing until both the tree scroll pane and the list exist, so
		// it is also called when the tree is built, and whichever call comes second sizes both.
		updatePreferredSizes();
	
	}
	
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == removeButton)  {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
			if (node != null)  {
				DefaultMutableTreeNode sibling = null;
				// Only a removed leaf gets a follow-up selection: its next sibling, else its
				// previous sibling, else its parent branch. These are looked up first because the
				// node is detached from its siblings once removed.
				if (!node.getAllowsChildren())  {
					// don't select after delete if this
					// is a parent node
					// get the next sibling to select after deleting
					sibling = node.getNextSibling();
					if (sibling == null)  {
						sibling = node.getPreviousSibling();
					}
					if (sibling == null)  {
						sibling = (DefaultMutableTreeNode)node.getParent();
					}

				}
				// Holds the dotted full name of the selected leaf, or of every leaf below a
				// selected branch; a branch with no leaves yields none.
				StringList nameList = new StringList(null, false, false, true);
				collectNames(node, nameList);
				for (int i = 0; i < nameList.getCount(); i++)  {
					String name = nameList.get(i);
					// addItem puts the name in the list and removeItem then deletes its leaf by
					// dotted path; the branches stay in the tree even when emptied.
					addItem(name);
					removeItem(name);
				}
				if (!node.getAllowsChildren())  {
					// don't change selection if this
					// is a parent node
					if (sibling == null)  {
						tree.setSelectionPath(null);
					}
					else  {
						TreePath afterPath = new TreePath(sibling.getPath());
						tree.setSelectionPath(afterPath);
						tree.scrollPathToVisible(afterPath);
						
					}
				}
				updateButtons();
			}
		}
		else if (e.getSource() == addButton)  {
			String[] names = getSelectedItems();
			if (names != null)  {
				// Keeps the list's selected index so the same position stays selected after
				// entries leave. With 5 rows, an index of 3 and two rows moved out, 3 rows remain
				// and the index is clamped to 2; if the list empties it becomes -1.
				int itemcount = list.getSelectedIndex();
				// Each name leaves the list by value and enters the tree by path; with
				// sortChildren set, addPath places nodes in sorted position whatever the loop
				// order.
				for (int i = names.length - 1; i >= 0; i--)  {
					removeFromList(names[i]);
					addPath(names[i]);
				}
				// change the selection to be the same
				// before adding items	
				if (itemcount >= list.getItemCount())  {
					itemcount = list.getItemCount() - 1;  // last item in list
				}
				list.setSelectedIndex(itemcount);
				updateButtons();
			}
		}	
		else if (e.getSource() == upButton)  {
			moveSelected(-1);
		}	
		else if (e.getSource() == downButton)  {
			moveSelected(1);
		}	
		else  {
			// Events from any other source return here, so no action event is fired for them.
			return;
		}


		// Reached after every remove, add, up or down click, even one that changed nothing because
		// nothing was selected.
		fireActionEvent();

	}

	/** Add an ActionListerner to this Component
	*/
	public void addActionListener(ActionListener l)  {
		actionListeners.addElement(l);
	}				

	/**
	 * Walks the dotted path one segment at a time from the root, reusing a child with the same
	 * name or creating it. For "a.b.c" it finds or makes branch a, then branch b under it, then
	 * leaf c. Inserting through treeModel fires model events, so the JTree redraws.
	 */
	protected void addPath(String path)  {
		int dotIndex = 0;
		String nodeName;
		DefaultMutableTreeNode parent = rootNode;
		DefaultMutableTreeNode node;
		while (path != null)  {
			dotIndex = path.indexOf('.');
			node = null;
			if (dotIndex >= 0)  {
				nodeName = path.substring(0, dotIndex);
				path = path.substring(dotIndex + 1);
			}
			else  {
				nodeName = path;
				path = null;
			}
			node = findChild(parent, nodeName);
			if (node == null)  {
				
				// The second argument is allowsChildren: true while segments remain and false for
				// the last one; collectNames and hasLeaves rely on it to tell leaves from
				// branches.
				node = new DefaultMutableTreeNode(nodeName, (path == null ? false : true));
				
				treeModel.insertNodeInto(node, parent, insertionIndex(parent, nodeName));
			}
			parent = node;
		}
	}

	public void addListSelectionListener(ListSelectionListener l)  {
		listSelectionListeners.addElement(l);
	}

	public void addItem(String name)  {
		insertItem(name, true);
	}
	
	/**
	 * Add the item to the list
	 *
	 * @param name name of the item to add
	 * @param checkTree whether or not to check the tree
	 */
	protected void insertItem(String name, boolean checkTree)  {
		if (checkTree)  {
			
			// make sure the parent branches of this
			// name exist in the tree
			int index = name.lastIndexOf('.');
			String sub = name;
			if (index >= 0)  {
				sub = name.substring(0, index);
			}
			DefaultMutableTreeNode parent = findNode(sub);
			if (parent == null)  {
				// Adding and then removing the full path leaves only its branches in the tree; for
				// a name without a dot the leaf is the whole path, so nothing remains.
				addPath(name);
				removeItem(name);
			}
		}

		list.addItem(name);
	
	}
						
		 
	/**
	 * Builds the components whose ids this panel handles itself; any other id returns null.
	 */
	public JComponent createComponent(ComponentSpec spec) {
		switch (spec.id) {
			case 754:
				// Root node
				// (not displayed)

				rootNode = new DefaultMutableTreeNode("Available");
				
				treeModel = new DefaultTreeModel(rootNode);

				tree = new JTree(treeModel);
				tree.setVisibleRowCount(8);
				tree.setRootVisible(false);

				// With single selection, getLastSelectedPathComponent is the whole selection for
				// the remove button and the selection handlers.
				tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
				tree.addTreeSelectionListener(this);
		
				// The renderer loads each of its three icons once from the spec's resource base
				// and keeps them in its own fields.
				tree.setCellRenderer(new DefaultTreeCellRenderer()  {
					private ImageIcon openIcon;
					private ImageIcon closedIcon;
					
					private ImageIcon leafIcon;
					private RscBase resourceBase = spec.rscBase;

					{
						
						// Loading the open icon also sets toggleWidth to the icon's width, so the
						// click toggle area matches the drawn icon.
						setOpenIcon(loadOpenIcon());
						
						if (closedIcon == null)  {
							closedIcon = ResourceIcons.getIcon(resourceBase, 770);
						}
						setClosedIcon(closedIcon);
						
						if (leafIcon == null)  {
							leafIcon = ResourceIcons.getIcon(resourceBase, 771);
						}
						setLeafIcon(leafIcon);
						
						putClientProperty("JTree.lineStyle", "None");
						
					}
					
					private ImageIcon loadOpenIcon()  {
						if (openIcon == null)  {
							openIcon = ResourceIcons.getIcon(resourceBase, 769);
							setToggleWidth(openIcon.getIconWidth());
						}
						return openIcon;
					}

					public Component getTreeCellRendererComponent(JTree tree,
					        Object value,
					        boolean isSelected,
					        boolean expanded,
					        boolean isLeaf,
					        int row,
					        boolean hasFocus) {
					    super.getTreeCellRendererComponent(
							tree, value, isSelected, expanded, isLeaf, row, hasFocus);
					    DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
					    // DefaultTreeModel, left at its default, treats a childless node as a
					    // leaf, so an emptied branch would get the leaf icon; this gives it the
					    // open icon instead.
					    if (node.getAllowsChildren())  {
						if (node.getChildCount() == 0)  {
						    setIcon(loadOpenIcon());
						}
					    }	
					    return this;
					    
					}

				});
		
				// Lets clicks on the icon area expand or collapse a node, as handled in
				// mouseClicked.
				tree.addMouseListener(this);	
				treeScroll = new JScrollPane(tree);
				treeScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
				updatePreferredSizes();
				return treeScroll;
	
		// ---------------- up and down buttons
			case 759:
				upButton = createButton(spec, 740);
				return upButton;
			case 760:
				downButton = createButton(spec, 741);
				return downButton;
		}	  	
		return null;
	}

	/**
	 * Remove needs a tree selection and at least one leaf anywhere in the tree, so a selected
	 * empty branch still enables it while leaves exist elsewhere. Add needs any list selection. Up
	 * turns off when row 0 is selected and down when the last row is, read from the sorted
	 * indices.
	 */
	private void updateButtons()  {
		// update remove button state
		if (hasLeaves(rootNode))  {
			removeButton.setEnabled(tree.getLastSelectedPathComponent() != null);
		}
		else  {
			removeButton.setEnabled(false);
		}
		int count = list.getItemCount();
		if (count > 0)  {
			int[] indices = getSelectedIndices(list);	
			if (indices != null)  {

				addButton.setEnabled(true);
				upButton.setEnabled(indices[0] > 0);
				downButton.setEnabled(indices[indices.length - 1] < count - 1);
			}
			else  {
				addButton.setEnabled(false);
				upButton.setEnabled(false);
				downButton.setEnabled(false);
			}
		}
		else  {
			addButton.setEnabled(false);
			upButton.setEnabled(false);
			downButton.setEnabled(false);
		}
	}

	/**
	 * Compares with equals on the user object, so lookup is case-sensitive while insertionIndex
	 * orders siblings ignoring case.
	 */
	private DefaultMutableTreeNode findChild(DefaultMutableTreeNode parent, String name)  {
		DefaultMutableTreeNode child = null;
		if (parent != null)  {
			for (int i = 0; i < parent.getChildCount(); i++)  {
				child = (DefaultMutableTreeNode)parent.getChildAt(i);
				if (name.equals(child.getUserObject()))  {
					return child;
				}
			}
			return null;
		}
		else  {
			return null;
		}
	}	

	/**
	 * Splits the path on dots like addPath and descends one level per segment, returning null as
	 * soon as a segment has no matching child; a null path returns the root.
	 */
	private DefaultMutableTreeNode findNode(String path)  {

		int dotIndex;
		String nodeName;
		DefaultMutableTreeNode parent = rootNode;
		while ((path != null) && (parent != null))  {
			dotIndex = path.indexOf('.');
			if (dotIndex >= 0)  {
				nodeName = path.substring(0, dotIndex);
				path = path.substring(dotIndex + 1);
			}
			else  {
				nodeName = path;
				path = null;
			}
			parent = findChild(parent, nodeName);
		}
		return parent;
	}
	
	
	/**
	 * Returns the first exact match, or -1 when the name is absent.
	 */
	private int indexOfString(String[] list, String name)  {
		for (int i = 0; i < list.length; i++)  {
			if (name.equals(list[i]))  {
				return i;	
			}	
		}	
		return -1;
	}
	
	/** Fire an ActionEvent to the ActionListeners
	*/
	public void fireActionEvent()   {
		if (actionListeners != null && actionListeners.size() > 0 )  {
			for (int i = 0; i < actionListeners.size(); i++ )  {
				if (actionListeners.elementAt(i) != null)  {
					((ActionListener)actionListeners.elementAt(i)).actionPerformed(actionEvent);
				}
			}
		}
	}
	
	/**
	 * The event's first and last index are both firstIndex; isAdjusting carries whether the view
	 * that changed has focus.
	 */
	public void fireSelectionChanged(int firstIndex, boolean isAdjusting)  {
		if (listSelectionListeners != null && listSelectionListeners.size() > 0 )  {
			ListSelectionEvent listSelectionEvent;
			listSelectionEvent = new ListSelectionEvent(this, firstIndex, firstIndex, isAdjusting);
			for (int i = 0; i < listSelectionListeners.size(); i++ )  {
				if (listSelectionListeners.elementAt(i) != null)  {
					((ListSelectionListener)listSelectionListeners.elementAt(i)).valueChanged(listSelectionEvent);
				}
			}
		}
	}
	
	/**
	 * Casts the stored adapter, so it throws ClassCastException if that adapter is not a
	 * com.f1j.awt.Adapter.
	 */
	public com.f1j.awt.Adapter getAdapter() {
		return (com.f1j.awt.Adapter)adapter;
	}

	public JComponent getFooter()  {
		return null;
	}	

	/**
	 * Returns the dotted names of all tree leaves, depth-first in child order, or null when the
	 * tree has no leaves.
	 */
	public String[] getItems()  {
		StringList nameList = new StringList(null, false, false, true);
		collectNames(rootNode, nameList);
		if (nameList.getCount() == 0)  {
			return null;
		}
		String[] names = new String[nameList.getCount()];
		for (int i = 0; i < names.length; i++)  {
			names[i] = nameList.get(i);
		}
		return names;
	}

	
	private void collectNames(DefaultMutableTreeNode node, StringList nameList)  {
		if (node != null)  {
			if (node.getAllowsChildren())  {
				for (int i = 0; i < node.getChildCount(); i++)  {
					// recursive
					collectNames((DefaultMutableTreeNode)node.getChildAt(i), nameList);
				}
			}
			else  {
				String path = "";
				DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
				while (parent != null && parent != rootNode)  {
					// Prepends each ancestor's name until the hidden root; leaf "c" under branches
					// "a" and "b" becomes "a.b.c".
					path = (String)parent.getUserObject() + "." + path;
					parent = (DefaultMutableTreeNode)parent.getParent();
				}
				nameList.add(path + (String)node.getUserObject());
			}
		}
	}


	/**
	 * Makes the icon button square by setting its preferred width to its preferred height.
	 */
	private JButton createButton(ComponentSpec spec, int resId)  {
		JButton button = new JButton(ResourceIcons.getIcon(spec.rscBase, resId));
 		Dimension d = button.getPreferredSize();
		d.width = d.height;
		button.setPreferredSize(d);
		return button;
	}

	public javax.swing.JComponent getHeader() {
		return null;
	}


	/**
	 * Return the index where the string should be inserted into the parent node
	 *
	 * @param parent parent node
	 * @param name name of item to insert in parent
	 */
	private int insertionIndex(DefaultMutableTreeNode parent, String name)  {
		if (parent != null)  {	// parent should never be null
			if (sortChildren)  {
				String childname;
				for (int i = 0; i < parent.getChildCount(); i++)  {
					childname = (String)((DefaultMutableTreeNode)parent.getChildAt(i)).getUserObject();
					// Returns the first child that sorts at or after the name, ignoring case. For
					// children "alpha" and "gamma", "Beta" goes at index 1; when no child
					// qualifies, the node is appended.
					if (childname.compareToIgnoreCase(name) >= 0)  {
						return i;		
					}
				}	
			}	
			return parent.getChildCount();
		}
		return 0;
	}
	
	public Container getContentPane() {
		return this;
	}

	public Group getGroup() {
		return adapter.getGroup();
	}

	private int[] getSelectedIndices(ItemListBox list)  {
		int[] indices = list.getSelectedIndices();

		// Returns null when nothing is selected, including a selection reported as a single -1.
		if (indices == null || indices.length == 0 || (indices.length == 1 && indices[0] < 0))  {
			return null;
		}

		// sort the list

		// selection sort
		for (int index1 = 0; index1 < indices.length - 1; index1++)  {
			int min = index1;
			for (int index2 = index1 + 1; index2 < indices.length; index2++)  {
				if (indices[min] > indices[index2])  {
					min = index2;
				}	
			}
			if (min != index1)  {
				// swap with first
				int temp = indices[min];
				indices[min] = indices[index1];
				indices[index1] = temp;
			}	
		}	

		return indices;	
	}

	public EventListener getEventListener()  {
		return this;
	}

	public JComponent getSideComponent() {
		return null;
	}
	

	/** Get the currently selected items of the list in list order
	*/
	public String[] getSelectedItems()  {
		int[] indices = getSelectedIndices(list);
		if (indices == null || indices.length == 0 || (indices.length == 1 && indices[0] < 0))  {
			return null;
		}

		String[] selectedItems = new String[indices.length];
		
		// finally fill the selections array
		for (int i = 0; i < selectedItems.length; i++)  {
			// Names come out in ascending row order, as getSelectedIndices sorted them.
			selectedItems[i] = list.getItem(indices[i]);
		}
		
		return selectedItems;					
	}
	
	/**
	 * Get all the items in the list in order
	 */
	public String[] getAllItems()  {
		// An empty list gives null, not an empty array.
		if (list.getItemCount() < 1)  {
			return null;
		}
		String[] items = new String[list.getItemCount()];
		for (int i = 0; i < items.length; i++)  {
			items[i] = list.getItem(i);
		}
		return items;
	}
	
	
	/**
	 * True when any descendant has allowsChildren false; a childless branch counts as no leaf, so
	 * a root holding only empty branches gives false.
	 */
	private boolean hasLeaves(DefaultMutableTreeNode parent)  {
		int kidCount;
		if (parent != null)  {
			kidCount = parent.getChildCount();
			if (kidCount > 0)  {
				for (int i = 0; i < kidCount; i++)  {
					// recursive call
					if (hasLeaves((DefaultMutableTreeNode)parent.getChildAt(i)))  {
						return true;
					}
				}
				return false;
			}
			else  {
				// no children - return true for leaf node
				return !parent.getAllowsChildren();
			}
		}
		return false;
	}
	
	
	public void mouseClicked(MouseEvent e)  {
		if (e.getSource() == tree)  {
			if (tree.getRowForLocation(e.getX(), e.getY()) != -1)  {
				// Only x values above 2 and up to toggleWidth toggle expansion; with the default
				// of 10 that is 3 through 10.
				if (e.getX() > 2 && e.getX() <= toggleWidth)  {
					TreePath path = tree.getPathForLocation(e.getX(), e.getY());
					// manually expand/collapse parent node if we clicked on
					// the node toggle
					if (path != null)  {
						if (tree.isExpanded(path))  {
							tree.collapsePath(path);
						}
						else  {
							tree.expandPath(path);
						}
						// Consuming marks the click as handled once the node has been toggled
						// here.
						e.consume();
					}
				}
			}
		}
	}

	public void mouseEntered(MouseEvent e)  {
	}	

	public void mouseExited(MouseEvent e)  {
	}	

	public void mousePressed(MouseEvent e)  {
	}	

	public void mouseReleased(MouseEvent e)  {
	}	

	/**
	 * Move the selected items up or down
	 *
	 * @param direction: - for up +1 for down
	 */
	private void moveSelected(int direction)  {

		int[] selectedIndices = getSelectedIndices(list);

		if (selectedIndices == null || selectedIndices.length <= 0)  {
			return;
		}
		
		int sourceIndex;
		int destIndex;
		int selectionIndex;
		String name;
		int stepFactor;
		int startIndex;
		
		if (direction < 0)  {
			
			// moving up 'direction', make sure not first item
			if (selectedIndices[0] <= Math.abs(direction) - 1)  {
				return;
			}
			startIndex = 0;
			stepFactor = 1;
			selectionIndex = selectedIndices.length;
		}
		else  {
			// moving down 'direction', make sure not last item
			if (selectedIndices[selectedIndices.length - 1] >= list.getItemCount() - direction)  {
				return;
			}
			// Down runs from the last selected row to the first, and up from the first to the
			// last, so no entry moves into a selected row that has not moved yet. Rows 2 and 3
			// moving up become 1 and 2: row 2 goes to 1, then row 3 goes to 2.
			startIndex = selectedIndices.length - 1;
			stepFactor = -1;
			selectionIndex = -1;
		}


		// The loop ends when i reaches selectionIndex: the array length going up, -1 going down.
		for (int i = startIndex; i != selectionIndex; i+= stepFactor)  {
			sourceIndex = selectedIndices[i];	
			destIndex = sourceIndex + direction;	
			name = list.getItem(sourceIndex);
			list.removeItemAt(sourceIndex);
			// Each index is updated in place to the entry's new row, so the array then reselects
			// the moved entries.
			selectedIndices[i] += direction;
			list.insertItem(name, destIndex);
		}
		list.setSelectedIndices(selectedIndices);

		// fix the scrolling
		list.getList().ensureIndexIsVisible(direction < 0 ? selectedIndices[0] : selectedIndices[selectedIndices.length - 1]);
		
		updateButtons();
		return;
	}

	public void removeActionListener(ActionListener l)  {
		actionListeners.removeElement(l);
	}				

	/**
	 * Removes the node at the dotted path together with all its children; the branches above it
	 * stay.
	 */
	private void removeItem(String path)  {
		if (path != null)  {
			DefaultMutableTreeNode node = findNode(path);
			if (node != null)  {
				treeModel.removeNodeFromParent(node);
			}
		}
	}

	public void removeListSelectionListener(ListSelectionListener l)  {
		listSelectionListeners.removeElement(l);
	}

	protected void removeFromList(String item)  {
		if (item != null)  {
			list.removeItem(item);
		}
	}

	/**
	 * Makes the tree's leaves match items: names missing from the tree are added with their
	 * branches, and leaves not in items are removed. A null array changes nothing, and the list is
	 * left as it was.
	 */
	public void setItems(String[] items)  {
		if (items == null)  {
			return;
		}
		
		String[] oldItems = getItems();
		
		// check to see if items are in oldItems
		for (int i = 0; i < items.length; i++)  {
			if (oldItems == null || indexOfString(oldItems, items[i]) < 0)  {
				addPath(items[i]);
			}
		}
	
		// check to see if oldItems are in items
		if (oldItems != null)  {
			for (int i = 0; i < oldItems.length; i++)  {
				if (indexOfString(items, oldItems[i]) < 0)  {
					// remove oldItems[i] from tree
					// save parent
				
					DefaultMutableTreeNode parent;
					DefaultMutableTreeNode node = findNode(oldItems[i]);
					// Removes the leaf, then keeps climbing while the current node is an emptied
					// branch, stopping at the root. Removing "a.b.c" when c is b's only child also
					// removes b, and removes a as well if b was its only child.
					while ((!node.getAllowsChildren() || node.getChildCount() == 0) && node != rootNode)  {
						parent = (DefaultMutableTreeNode)node.getParent();
						treeModel.removeNodeFromParent(node);
						node = parent;
					}
				}
			}		
		}	

		if (oldItems == null)  {
			// A full reload runs only when the tree had no leaves before this call.
			treeModel.reload();
		}
		updateButtons();
	}

	/**
	 * Set the width of the toggle icon area that is clickable
	 */
	public void setToggleWidth(int toggleWidth)  {
		this.toggleWidth = toggleWidth;
	}

	/**
	 * Clears the list and adds each name through addItem, which also rebuilds any missing branches
	 * in the tree.
	 */
	public void addItems(String[] items)  {
		
		String[] oldItems = getItems();

		list.removeAllItems();
		for (int i = 0; i < items.length; i++)  {
			addItem(items[i]);
		}

		if (oldItems == null)  {
			treeModel.reload();
		}
		updateButtons();
	}
	
	/** The title is not shown by this panel
	*/
	public void setTitle(String newTitle)  {
	}

	private void updatePreferredSizes()  {
		if (treeScroll != null && list != null)  {			
			Dimension treeDim = treeScroll.getPreferredSize();
			Dimension listDim = list.getPreferredSize();
			Dimension dim = new Dimension(Math.max(treeDim.width, listDim.width), Math.max(treeDim.height, listDim.height));
			// Both views get the same preferred size: a fixed width of 100 pixels and the taller
			// of their two heights.
			dim.width = 100;

			treeScroll.setPreferredSize(dim);
			list.setPreferredSize(dim);
		
					
			treeDim = treeScroll.getMinimumSize();
			listDim = list.getMinimumSize();
			// The minimum size is the wider of the two minimum widths at the preferred height, so
			// neither view shrinks below that height.
			treeDim = new Dimension(Math.max(treeDim.width, listDim.width), dim.height);
			treeScroll.setMinimumSize(treeDim);
			list.setMinimumSize(treeDim);

			treeDim = treeScroll.getMaximumSize();
			listDim = list.getMaximumSize();
			// The maximum size is the smaller width and height of the two maximums.
			treeDim = new Dimension(Math.min(treeDim.width, listDim.width), Math.min(treeDim.height, listDim.height));
			treeScroll.setMaximumSize(treeDim);
			list.setMaximumSize(treeDim);	
		}
	
	}
	
	public void valueChanged(javax.swing.event.ListSelectionEvent evt)  {
		if (!updating)  {
			
			if (evt.getSource() == list || evt.getSource() == list.getList())  {
				updating = true;
				// Index 1 tells listeners that the list took the selection; clearing the tree
				// selection below is then ignored by the tree handler because updating is set.
				fireSelectionChanged(1, list.hasFocus());
				if (tree.getLastSelectedPathComponent() != null)  {
					tree.setSelectionPath(null);
				}
				updateButtons();	
				updating = false;
			}
		}	
	}

	public void valueChanged(TreeSelectionEvent tse)  {
		if (!updating)  {
			// Responds only to events from the tree or its scroll pane. Clearing the tree
			// selection leaves a null node, and then nothing is fired.
			if (tse.getSource() == treeScroll || tse.getSource() == tree)  {
				updating = true;
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
				if (node != null)  {
					if (node != rootNode)  {
						// Index 0 tells listeners the tree took the selection; clearing the list
						// selection next is then ignored by the list handler because updating is
						// set.
						fireSelectionChanged(0, tree.hasFocus());
						list.setSelectedIndex(-1);
						updateButtons();		
					}
				}
				updating = false;
			}
		}	
	}



}
