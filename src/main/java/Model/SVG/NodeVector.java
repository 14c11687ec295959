package Model.SVG;

import java.util.Vector;

import org.w3c.dom.Node;

/**
 * A NodeVector can hold nodes. When the vector is empty it returns null.
 *
 */
public class NodeVector
{
	/**
	 * FIFO store: addNode appends, while getNode and remove work on the front element.
	 */
	private Vector myNodeVector;
	
	public NodeVector()
	{
		this.myNodeVector = new Vector(); 
	}
	
	/**
	 * @return Returns the first Node if the vector isn't empty.
	 * When the vector is empty it returns null.
	 */
	public Node remove()
	{
		// An empty store yields null instead of throwing.
		if(!this.myNodeVector.isEmpty())
			return (Node)this.myNodeVector.remove(0);
		else
			return null;
	}
	
	/**
	 * 
	 * @param n The Node which you want to add at this Vector
	 */
	public void addNode(Node n)
	{
		this.myNodeVector.addElement(n);
	}
	
	/**
	 *  @return Returns the first Node if the vector isn't empty.
	 * When the vector is empty it returns null. But unlike remove() it doesn't remove the Node.
	 */
	public Node getNode()
	{
		if(!this.myNodeVector.isEmpty())
			return (Node)this.myNodeVector.firstElement();
		else
			return null;
	}
	
	/**
	 * 
	 * @return The length of this Vector
	 */
	public int getLength()
	{
		return this.myNodeVector.size();
	}
}
