/*
 * Builds a menu from three parallel Vectors of labels, command strings and optional
 * BooleanFISTreader enablers, kept in step by addItem and addSeparator. getItems renders labels,
 * marking disabled entries. selectItem forwards the chosen item's command to the target through
 * ExtCmd.
 */
package sybeVel;

import java.util.Vector;

public class StdFISTmenuExt implements FISTmenu
{
	private FISText target;
	/**
	 * Index i of labels, commands and enablers describes the same entry; a separator stores null
	 * in all three.
	 */
	private Vector labels= new Vector();
	private Vector commands;
	private Vector enablers;

	/**
	 * Out-of-range indexes, separators (null command) and a null target are ignored; the name
	 * argument is not used.
	 */
	public void selectItem(String name, int index)
	{
		if (index >= 0 && index < commands.size())
		{
			FISText diff= target; String cmd= (String)commands.elementAt(index);
			if (diff != null && cmd != null) diff.ExtCmd(cmd);
		}
	}

	public String[] getItems()
	{
		int n= labels.size(); if (n <= 0) return null;
		String[] p= new String[n];
		for (int i= 0; i < n; i++)
		{
			String s= (String)labels.elementAt(i);
			BooleanFISTreader ti= (BooleanFISTreader)enablers.elementAt(i);
			// Items whose enabler reads false are prefixed with "[dis]"; a null enabler counts as
			// enabled.
			if (ti != null && ti.readBit() == false) s= new StringBuffer().append("[dis]").append(s).toString();
			p[i]= s;
		}
		return p;
	}

	public void addSeparator()
	{
		labels.addElement(null); commands.addElement(null); enablers.addElement(null);
	}

	public void addItem(String label, String command, BooleanFISTreader ti)
	{
		labels.addElement(label); commands.addElement(command); enablers.addElement(ti);
	}

	public void addItem(String label, String command)
	{
		addItem(label, command, null);
	}

	public StdFISTmenuExt(FISText diff)
	{
		commands= new Vector(); enablers= new Vector();
		this.target= diff;
	}
}
