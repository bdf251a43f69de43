/*
 * Maps integer type codes to Chinese display labels and gates a count by the same set of codes.
 * Both methods recognise exactly the codes 1–9, 12, 15, 16, 19, 20, 21, 22, 27 and 30, and neither
 * holds any state. A code added to one switch has to be added to the other to keep them in step.
 */
package com.pelbenex.activity.moc;

public class DaibanType {
	
	/**
	 * Returns the label for a known code and the empty string for any other code. For example, 10,
	 * 11 or a negative code give "".
	 */
	public String GeTypeName(int type){
		String retStr = "";
		switch (type) {
		case 1:
			retStr="报销款";
			break;
        case 2:
        	retStr="采购成本";
			break;
        case 3:
        	retStr="导游报账";
			break;
        case 4:
        	retStr="导游预领金";
			break;
        case 5:
        	retStr="订单退款";
			break;
        case 6:
        	retStr="订单预付款";
			break;
        case 7:
        	retStr="订单暂借款";
			break;
        case 8:
        	retStr="其他支出";
			break;
        case 9:
        	retStr="三清单";
			break;
        case 12:
        	retStr="订单改期";
			break;      
        case 15:
        	retStr="游客退团";
			break;
        case 16:
        	retStr="订单延期";
			break;
        case 19:
        	retStr="客服转让";
			break;
        case 20:
        	retStr="私顾转让";
			break;
        case 21:
        	retStr="暂借款";
			break;
        case 22:
        	retStr="暂借核销款";
			break;
        case 27:
        	retStr="订单转让";
			break;
        case 30:
        	retStr="意向回追";
			break;
		default:
			break;
		}
		
		return retStr;
	}
	

	/**
	 * Passes count through unchanged for every code that has a label and returns 0 for any other
	 * code. For example, Getcount(12, 5) gives 5 and Getcount(10, 5) gives 0.
	 */
	public  int Getcount(int type,int count){
		int retint = 0;
		switch (type) {
		case 1:
			retint = count;
			break;
        case 2:
        	retint = count;
			break;
        case 3:
        	retint = count;
			break;
        case 4:
        	retint = count;
			break;
        case 5:
        	retint = count;
			break;
        case 6:
        	retint = count;
			break;
        case 7:
        	retint = count;
			break;
        case 8:
        	retint = count;
			break;
        case 9:
        	retint = count;
			break;
        case 12:
        	retint = count;
			break;      
        case 15:
        	retint = count;
			break;
        case 16:
        	retint = count;
			break;
        case 19:
        	retint = count;
			break;
        case 20:
        	retint = count;
			break;
        case 21:
        	retint = count;
			break;	
        case 22:
        	retint = count;
			break;	
        case 27:
        	retint = count;
			break;
        case 30:
        	retint = count;
			break;
  
		default:
			break;
		}
		return retint;
	}
}
