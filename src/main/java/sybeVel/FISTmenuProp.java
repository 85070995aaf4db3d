/*
 * Keeps a menu selection over parallel arrays of labels, int values and string values, tracked by
 * a single selected index. Each select method searches its array and moves the index, returning
 * true only when the selection changes. For decimal or hex types, a number not found in the arrays
 * is kept in intValue and the index is set to the marker -123. The getters read back through the
 * index and fall back to that free number when the marker is set.
 */
package sybeVel;

public class FISTmenuProp{

	// properties
	private int intValue;
	private int valueType;
	/**
	 * Index into the arrays; -123 means the free number in intValue is selected.
	 */
	private int selectedIndex;
	private String[] labels;
	private int[] intValues;
	private String[] values;

	public boolean selectLabel(String l){
		if(labels!=null){
			for(int i=0;i<labels.length;i++){
				// l must be non-null whenever labels exist; the first match wins, so duplicate
				// labels select the lowest index.
				if(l.equals(labels[i])){
					if(i!=selectedIndex){
						selectedIndex=i;
						return true;
					}
					return false;
				}
			}
		}
		return false;
	}
	public boolean selectIntValue(int v){
		if(intValues!=null){
			for(int i=0;i<intValues.length;i++){
				if(v==intValues[i]){
					if(i!=selectedIndex){
						selectedIndex=i;
						return true;
					}
					return false;
				}
			}
		}
		// No array entry matched; only decimal and hex types accept an unlisted number.
		if(valueType==TYPE_DECIMAL || valueType==TYPE_HEX){
			if(selectedIndex!=-123 || v!=intValue){
				intValue=v;
				selectedIndex=-123;
				return true;
			}
			return false;
		}
		return false;
	}
	public boolean selectValue(String s){
		if(values!=null){
			for(int i=0;i<values.length;i++){
				if((s==null && values[i]==null) || (s!=null && s.equals(values[i]))){
					if(i!=selectedIndex){
						selectedIndex=i;
						return true;
					}
					return false;
				}
			}
		}
		if((valueType==TYPE_DECIMAL || valueType==TYPE_HEX) && s!=null){
			try{
				int v;
				if(s.length()>0 && s.charAt(0)=='#'){
					long lv=Long.parseLong(s.substring(1),16);
					// The text is parsed as a long so values up to 0xffffffff fit; for example
					// "#ffffffff" gives 4294967295, which the int cast turns into -1.
					if(lv<Integer.MIN_VALUE || lv>0xffffffffL){
						throw new NumberFormatException(s);
					}
					v=(int)lv;
				}else{
					// Without '#' the text is read as decimal even for TYPE_HEX; unparseable text
					// ends in the catch and returns false.
					v=Integer.parseInt(s);
				}
				if(selectedIndex!=-123 || v!=intValue){
					intValue=v;
					selectedIndex=-123;
					return true;
				}
			}catch (NumberFormatException e){
			}
		}
		return false;
	}
	public boolean setSelectedIndex(int i){
		if(i!=selectedIndex){
			selectedIndex=i;
			return true;
		}
		return false;
	}
	public String getDisplayString(){
		if(labels!=null && selectedIndex>=0 && selectedIndex<labels.length){
			return labels[selectedIndex];
		}
		if(intValues!=null && selectedIndex>=0 && selectedIndex<intValues.length){
			return ""+intValues[selectedIndex];
		}
		if(selectedIndex==-123){
			return ""+intValue;
		}
		return null;
	}
	public int getIntValue(){
		if(intValues!=null && selectedIndex>=0 && selectedIndex<intValues.length){
			return intValues[selectedIndex];
		}
		if(selectedIndex==-123){
			return intValue;
		}
		// With no int value to report, the index itself is returned, such as 2 for a string-only
		// menu at index 2.
		return selectedIndex;
	}
	public String getValueString(){
		if(values!=null && selectedIndex>=0 && selectedIndex<values.length){
			return values[selectedIndex];
		}
		if(selectedIndex==-123){
			if(valueType==TYPE_DECIMAL){
				return ""+intValue;
			}else if(valueType==TYPE_HEX){
				// Hex output has no leading zeros, so -1 gives "#ffffffff", which selectValue
				// parses back to -1.
				return "#"+Integer.toHexString(intValue);
			}
		}
		return null;
	}
	public int getValueType(){
		return valueType;
	}
	public int getSelectedIndex(){
		return selectedIndex;
	}
	public String[] getLabels(){
		return labels;
	}
	public int[] getIntValues(){
		return intValues;
	}
	public String[] getValues(){
		return values;
	}

	public FISTmenuProp(FISTmenuProp p){
		String[] vs=p.getValues();
		if(vs!=null){
			values=new String[vs.length];
			System.arraycopy(vs,0,values,0,values.length);
		}
		int[] ivs=p.getIntValues();
		if(ivs!=null){
			intValues=new int[ivs.length];
			System.arraycopy(ivs,0,intValues,0,intValues.length);
		}
		String[] ls=p.getLabels();
		if(ls!=null){
			labels=new String[ls.length];
			System.arraycopy(ls,0,labels,0,labels.length);
		}
		selectedIndex=p.getSelectedIndex();
		valueType=p.getValueType();
		intValue=p.intValue;
	}
	/**
	 * Arrays are stored as given, not copied; intValue starts at 0.
	 */
	public FISTmenuProp(String[] vs,int[] ivs,String[] ls,int i,int t){
		values=vs;
		intValues=ivs;
		labels=ls;
		selectedIndex=i;
		valueType=t;
	}
	public FISTmenuProp(String[] vs,String[] ls,int i){
		this(vs,null,ls,i,TYPE_NONE);
	}
	public FISTmenuProp(String[] vs,int[] ivs,int i,int t){
		this(vs,ivs,null,i,t);
	}
	public FISTmenuProp(String[] vs,int[] ivs,int i){
		this(vs,ivs,i,TYPE_NONE);
	}
	public FISTmenuProp(String[] vs,int i){
		this(vs,null,i,TYPE_NONE);
	}

	public static final int TYPE_HEX=2;
	public static final int TYPE_DECIMAL=1;
	public static final int TYPE_NONE=0;
}
