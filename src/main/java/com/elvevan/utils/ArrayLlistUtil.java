/*
 * Sorts problem messages newest first by messageDate, in place, with messages lacking a date moved
 * to the end; a null or empty input yields a new empty list instead.
 */
package com.elvevan.utils;

import com.elvevan.domain.ProblemMessagepSimple;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ArrayLlistUtil {

	
	public  static List<ProblemMessagepSimple> orderByTime(List<ProblemMessagepSimple> lists)
	{
			if (lists != null && lists.size() > 0) 
			{
				// Collections.sort reorders the caller's list itself, so the returned reference is
				// that same list object.
				Collections.sort(lists, new Comparator<ProblemMessagepSimple>() {
					@Override
					public int compare(ProblemMessagepSimple lhs,ProblemMessagepSimple rhs) {
						int result = 1;
							String time1 = lhs.messageDate;
							String time2 = rhs.messageDate;
							if (time1 == null && time2 == null) 
							{
								result = 0;
							} 
							else if (time1 == null && time2 != null) 
							{
								result = 1;
							} 
							else if (time1 != null && time2 == null) 
							{
								result = -1;
							} 
							else 
							{
								if (time1 != null && time2!=null) 
								{
									Date  date1 =DateFormart.stringToDate(time1);
									Date date2 = DateFormart.stringToDate(time2);
									
									// Arguments are reversed for descending order: if rhs is one
									// day later than lhs, the result is positive and lhs moves
									// after rhs.
									result = date2.compareTo(date1);
								}
								else 
								{
									result = -1;
								}
							}
						return result;
					}
				});
				
			} 
			else 
			{
				// Callers therefore never receive null from this method.
				lists = new ArrayList<ProblemMessagepSimple>();
			}
			
	
	return lists;
		
	}
	
}
