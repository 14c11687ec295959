/*
 * Renders the nodes of a district tree, choosing icon, font and text color from a node's position
 * in the tree and from the data of the district held by the DistrictTree it draws. Each render
 * runs every is-method in turn on the same renderer. The checks do not exclude each other, so when
 * several match, the last one run sets the icon and font. Most checks rebuild and sort the
 * district's logger list on every call and compare node text with logger fields, so the tree's
 * text must be formatted exactly as these comparisons expect. isLogger and isSerialNumber also
 * change the foreground color as a side effect.
 */
package View.GuiProjekt.SelectetDistrict.DisTreeOld;

import Model.AcousticLogger;
import Model.Location;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class TreeRenderer extends DefaultTreeCellRenderer
{
	/**
	 * Resources are looked up through the class loader, so paths such as images/Id.gif resolve
	 * from the class path root without a leading slash.
	 */
	private ClassLoader           cl          = this.getClass().getClassLoader();

	@Override
	public  Component      getTreeCellRendererComponent(JTree tree,
		  	  Object value,
		  	  boolean sel,
		  	  boolean expanded,
		  	  boolean leaf, int row,
		  	  boolean hasFocus)
	{		  	// Get the rendering component
		  	// The base call resets the label text, default icon and foreground for this cell, so a
		  	// red color set while drawing an earlier row does not carry over.
		  	super.getTreeCellRendererComponent(tree, value, sel,
		                                    expanded, leaf, row,
		                                    hasFocus);// Get the image resource

		  	// These ifs are not chained with else: every check runs, and a later match overwrites
		  	// the icon and font set by an earlier one.
		  	if (isDistrict(value))
		  	{
		  		this.setIcon(new ImageIcon(this.cl.getResource("images/Districtpure.gif")));
		  		this.setFont(new Font("Arial",Font.ITALIC,14));
		  	} if (isLogger(tree,value))
		  	{
		  		this.setIcon(new ImageIcon(this.cl.getResource("images/Loggericon.gif")));
		  		this.setFont(new Font("Arial",Font.BOLD,12));
		  	} if (this.isSerialNumber(tree,value))
		  	{
		  		this.setIcon(new ImageIcon(this.cl.getResource("images/Id.gif")));
		  		this.setFont(new Font("Arial",Font.BOLD,12));
		  	} if (this.isDateReciver(tree,value))
		  	{
		  		this.setIcon(new ImageIcon(this.cl.getResource("images/Reciver.gif")));
		  		this.setFont(new Font("Arial",Font.BOLD,12));
		  	} if (this.isBaseLevel(tree,value))
		  	{
		  		this.setIcon(new ImageIcon(this.cl.getResource("images/Baselevel.gif")));
		  		this.setFont(new Font("Arial",Font.BOLD,12));
		  	} if (this.isActuelLow(tree,value))
		  	{
		  		this.setIcon(new ImageIcon(this.cl.getResource("images/al.gif")));
		  		this.setFont(new Font("Arial",Font.BOLD,12));
		  	} if (this.isActuelHigh(tree,value))
		  	{
		  		this.setIcon(new ImageIcon(this.cl.getResource("images/ah.gif")));
		  		this.setFont(new Font("Arial",Font.BOLD,12));
		  	} if (this.isValid(tree,value))
		  	{
		  		// The icon comes from the node's own text, not from the logger that matched: the
		  		// text "true" gives the valid icon, anything else gives the failure icon.
		  		if ((new Boolean(true)).toString().equals(value.toString()))
		  		{
		  			this.setIcon(new ImageIcon(this.cl.getResource("images/LoggericonValidTrue.gif")));
		  			this.setFont(new Font("Arial",Font.BOLD,12));
		  		} else 
		  		{
		  			this.setIcon(new ImageIcon(this.cl.getResource("images/LoggericonValidFail.gif")));
		  			this.setFont(new Font("Arial",Font.BOLD,12));
		  		}
		  	} if (this.isLocationBaseLevel(tree,value))
		  	{
		  		this.setIcon(new ImageIcon(this.cl.getResource("images/Baselevel.gif")));
		  		this.setFont(new Font("Arial",Font.BOLD,12));
		  	} if (this.isMeasurement(tree,value))
		  	{
		  		this.setIcon(new ImageIcon(this.cl.getResource("images/Messung.gif")));
		  		this.setFont(new Font("Arial",Font.BOLD,12));
		  	} if (this.isLocation(tree,value))
		  	{
		  		this.setFont(new Font("Arial",Font.ITALIC,12));
		  		// isLocation only matched when the district's location map has this text as a key,
		  		// so this lookup finds that location.
		  		Location tmpLoc = ((DistrictTree)tree).getDistrict().getLocations().get(value.toString());
		  		if (tmpLoc.hasPosition())
		  		{
		  			this.setIcon(new ImageIcon(this.cl.getResource("images/Location.gif")));
		  		} else 
		  		{
		  			this.setIcon(new ImageIcon(this.cl.getResource("images/LocationNoPosition.gif")));
		  		} if (!tmpLoc.hasAcousticLogger())
		  		{
		  			this.setForeground(Color.red);
		  		}		    	
		  	}
		  	return this;
		  }

	/**
	 * Only the tree's root counts as the district node; nodeValue must be a DefaultMutableTreeNode
	 * or the cast throws ClassCastException.
	 */
	protected  boolean      isDistrict(Object nodeValue)
	{
		  	if (((DefaultMutableTreeNode)nodeValue).isRoot())
		  	return true;return false;
		  }

	/**
	 * A logger node is an inner node with at least 11 children whose text equals some logger's
	 * info text and whose first child's text, read as an integer, equals that logger's serial
	 * number. On a match it turns the text red when the logger has no location in the district,
	 * also when called by isSerialNumber for a parent node.
	 */
	protected  boolean      isLogger(JTree tree,Object nodeValue)
	{
		  	boolean isLogger = false;DefaultMutableTreeNode tmpNode = (DefaultMutableTreeNode)nodeValue;
		  	if ((!tmpNode.isLeaf()) && (tmpNode.getChildCount() >= 11))
		  	{
		  		DistrictTree tmpTree = (DistrictTree)tree;ArrayList<AcousticLogger> tmpList = new ArrayList<AcousticLogger>();
		  		// Sorting only decides which matching logger is found first, and so whose
		  		// hasLocation decides the red color.
		  		tmpList.addAll(tmpTree.getDistrict().getAcousticsLogger().values());Collections.sort(tmpList);
		  		for (AcousticLogger log: tmpList)
		  		{
		  			if ((log.getInfoText().equals(nodeValue.toString())) && (log.getSerialNumber() == (new Integer(tmpNode.getChildAt(0).toString())).intValue()))
		  			{
		  				isLogger = true;if (!log.hasLocation(tmpTree.getDistrict()))
		  				this.setForeground(Color.red);
		  				break;		  			}
		  		}
		  	}
		  	if (isLogger)
		  	return true;return false;
		  }

	/**
	 * The leaf at index 8 under any parent counts as a base level when its text, read as an
	 * integer, equals the base level of some logger in the district.
	 */
	protected  boolean      isBaseLevel(JTree tree,Object nodeValue)
	{
		  	boolean isBaseLevel = false;DefaultMutableTreeNode tmpNode = (DefaultMutableTreeNode)nodeValue;
		  	if ((tmpNode.isLeaf()) && (!tmpNode.isRoot()) && (tmpNode.getParent().getIndex(tmpNode) == 8))
		  	{
		  		DistrictTree tmpTree = (DistrictTree)tree;ArrayList<AcousticLogger> tmpList = new ArrayList<AcousticLogger>();
		  		tmpList.addAll(tmpTree.getDistrict().getAcousticsLogger().values());Collections.sort(tmpList);
		  		Integer value;
		  		for (AcousticLogger log: tmpList)
		  		{
		  			try
		  			{
		  				value = new Integer(nodeValue.toString());
		  			} catch (Exception e)
		  			{
		  				// Text that is not an integer falls back to 999999999, so such a leaf
		  				// matches only a logger whose value equals that number.
		  				value = new Integer(999999999);}
		  				if (log.getBaseLevel() == value.intValue())
		  				{
		  					isBaseLevel = true;break;}
		  				}
		  				}
		  				if (isBaseLevel)
		  				return true;return false;}

	protected  boolean      isLocationBaseLevel(JTree tree,Object nodeValue)
	{
		  	// Only the first leaf under a node that isLocation accepts counts; for the root the
		  	// isRoot test stops the check before the null parent is used.
		  	DefaultMutableTreeNode tmpNode = (DefaultMutableTreeNode)nodeValue;DefaultMutableTreeNode tmpParentNode = (DefaultMutableTreeNode)tmpNode.getParent();
		  	boolean isBaseLevel = false;
		  	if ((tmpNode.isLeaf()) && (!tmpNode.isRoot()) && (this.isLocation(tree,tmpParentNode)) && (tmpNode.getParent().getIndex(tmpNode) == 0))
		  	{
		  		return true;		  	}
		  	return false;}

	/**
	 * The leaf at index 7 is matched like isBaseLevel, but against each logger's getCurrentLow.
	 */
	protected  boolean      isActuelLow(JTree tree,Object nodeValue)
	{
		  	boolean isActuelLow = false;DefaultMutableTreeNode tmpNode = (DefaultMutableTreeNode)nodeValue;
		  	if ((tmpNode.isLeaf()) && (!tmpNode.isRoot()) && (tmpNode.getParent().getIndex(tmpNode) == 7))
		  	{
		  		DistrictTree tmpTree = (DistrictTree)tree;ArrayList<AcousticLogger> tmpList = new ArrayList<AcousticLogger>();
		  		tmpList.addAll(tmpTree.getDistrict().getAcousticsLogger().values());Collections.sort(tmpList);
		  		Integer value;
		  		for (AcousticLogger log: tmpList)
		  		{
		  			try
		  			{
		  				value = new Integer(nodeValue.toString());
		  			} catch (Exception e)
		  			{
		  				value = new Integer(999999999);}
		  				if (log.getCurrentLow() == value.intValue())
		  				{
		  					isActuelLow = true;break;}
		  				}
		  				}
		  				if (isActuelLow)
		  				return true;return false;}

	/**
	 * The leaf at index 6 is matched the same way against getCurrentHigh.
	 */
	protected  boolean      isActuelHigh(JTree tree,Object nodeValue)
	{
		  	boolean isActuelHigh = false;DefaultMutableTreeNode tmpNode = (DefaultMutableTreeNode)nodeValue;
		  	if ((tmpNode.isLeaf()) && (!tmpNode.isRoot()) && (tmpNode.getParent().getIndex(tmpNode) == 6))
		  	{
		  		DistrictTree tmpTree = (DistrictTree)tree;ArrayList<AcousticLogger> tmpList = new ArrayList<AcousticLogger>();
		  		tmpList.addAll(tmpTree.getDistrict().getAcousticsLogger().values());Collections.sort(tmpList);
		  		Integer value;
		  		for (AcousticLogger log: tmpList)
		  		{
		  			try
		  			{
		  				value = new Integer(nodeValue.toString());
		  			} catch (Exception e)
		  			{
		  				value = new Integer(999999999);}
		  				if (log.getCurrentHigh() == value.intValue())
		  				{
		  					isActuelHigh = true;break;}
		  				}
		  				}
		  				if (isActuelHigh)
		  				return true;return false;}

	/**
	 * The leaf at index 9 matches when its text equals the "true" or "false" string of some
	 * logger's isValid; with loggers in both states, either text matches.
	 */
	protected  boolean      isValid(JTree tree,Object nodeValue)
	{
		  	boolean isValid = false;DefaultMutableTreeNode tmpNode = (DefaultMutableTreeNode)nodeValue;
		  	if ((tmpNode.isLeaf()) && (!tmpNode.isRoot()) && (tmpNode.getParent().getIndex(tmpNode) == 9))
		  	{
		  		DistrictTree tmpTree = (DistrictTree)tree;ArrayList<AcousticLogger> tmpList = new ArrayList<AcousticLogger>();
		  		tmpList.addAll(tmpTree.getDistrict().getAcousticsLogger().values());Collections.sort(tmpList);
		  		for (AcousticLogger log: tmpList)
		  		{
		  			if ((new Boolean(log.isValid())).toString().equals(nodeValue.toString()))
		  			{
		  				isValid = true;break;		  			}
		  		}
		  	}
		  	if (isValid)
		  	return true;return false;		  }

	/**
	 * A serial number is the first leaf of a node that isLogger accepts, whose text parses to some
	 * logger's serial number. Testing the parent with isLogger may turn the renderer red, so a
	 * match resets it to black to keep that color off this leaf.
	 */
	protected  boolean      isSerialNumber(JTree tree, Object nodeValue)
	{
		  	boolean isSerialNumber = false;DefaultMutableTreeNode tmpNode = (DefaultMutableTreeNode)nodeValue;DefaultMutableTreeNode tmpParentNode = (DefaultMutableTreeNode)tmpNode.getParent();
		  	if ((tmpNode.isLeaf()) && (!tmpNode.isRoot()) && (tmpNode.getParent().getIndex(tmpNode) == 0) && (!tmpParentNode.isRoot()) && (this.isLogger(tree,tmpParentNode)))
		  	{
		  		DistrictTree tmpTree = (DistrictTree)tree;ArrayList<AcousticLogger> tmpList = new ArrayList<AcousticLogger>();
		  		tmpList.addAll(tmpTree.getDistrict().getAcousticsLogger().values());Collections.sort(tmpList);
		  		Integer value;
		  		for (AcousticLogger log: tmpList)
		  		{
		  			try
		  			{
		  				value = new Integer(nodeValue.toString());
		  			} catch (Exception e)
		  			{
		  				value = new Integer(999999999);}
		  				if (log.getSerialNumber() == value.intValue())
		  				{
		  					isSerialNumber = true;break;}
		  				}
		  				}
		  				if (isSerialNumber)
		  				{
		  					this.setForeground(Color.black);
		  					return true;
		  				}
		  				return false;
		  			}

	/**
	 * The leaf at index 1 matches when its text equals some logger's receive time formatted with a
	 * medium date and short time in the default locale, so the tree must build that text with the
	 * same format and locale.
	 */
	protected  boolean      isDateReciver(JTree tree,Object nodeValue)
	{
		  	boolean isDateReciver = false;DefaultMutableTreeNode tmpNode = (DefaultMutableTreeNode)nodeValue;
		  	if ((tmpNode.isLeaf()) && (!tmpNode.isRoot()) && (tmpNode.getParent().getIndex(tmpNode) == 1))
		  	{
		  		DistrictTree tmpTree = (DistrictTree)tree;ArrayList<AcousticLogger> tmpList = new ArrayList<AcousticLogger>();
		  		tmpList.addAll(tmpTree.getDistrict().getAcousticsLogger().values());Collections.sort(tmpList);
		  		for (AcousticLogger log: tmpList)
		  		{
		  			if ((DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
		  					DateFormat.SHORT).format(log.getDateTimeReciver())).
		  					toString().equals(nodeValue.toString()))
		  			{
		  				isDateReciver = true;break;		  			}
		  		}
		  	}
		  	if (isDateReciver)
		  	return true;return false;
		  }

	/**
	 * A location is a direct child of the root whose text is a key of the district's locations and
	 * which has fewer than 11 children; the count keeps a logger node, which has at least 11, from
	 * matching when a location key equals its text.
	 */
	protected  boolean      isLocation(JTree tree, Object nodeValue)
	{
		  	DefaultMutableTreeNode tmpNode = (DefaultMutableTreeNode)nodeValue;
		  	if (tree.getModel().getRoot().equals(tmpNode.getParent()))
		  	{
		  		if (((DistrictTree)tree).getDistrict().getLocations().containsKey(nodeValue.toString()) && tmpNode.getChildCount() < 11)
		  		return true;return false;
		  	}
		  	return false;
		  }

	protected  boolean      isMeasurement(JTree tree, Object nodeValue)
	{
		  	return false;
		  }
}
