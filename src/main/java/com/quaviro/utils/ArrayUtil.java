/*
 * Static helpers for arrays, collections and iterators: null-or-empty checks, joining elements
 * with a delimiter, and removing matching elements through an iterator's own remove so the
 * underlying collection changes in place.
 */
package com.quaviro.utils;

import java.util.Collection;
import java.util.Iterator;
import java.util.Objects;

public class ArrayUtil
{
    public static <T> boolean isEmpty(T[] array)
    {
        return array==null || array.length==0;
    }

    public static <T> boolean isEmpty(Collection<T> collection)
    {
        return collection==null || collection.isEmpty();
    }

    /**
     * Uses each element's toString, with the delimiter only between elements, so {1,2,3} with ","
     * gives "1,2,3". An empty array gives "", and a null array or a null element throws
     * NullPointerException.
     */
    public static String join(Object[] tokens, String delimeter)
    {
        final int length = tokens.length;
        if(length==0)
            return "";
        StringBuffer stringBuffer = new StringBuffer(tokens[0].toString());
        for (int i = 1; i < length; i++)
        {
            stringBuffer.append(delimeter);
            stringBuffer.append(tokens[i].toString());
        }
        return stringBuffer.toString();
    }

    /**
     * Works like the array version but consumes a fresh iterator, so any Iterable, including one
     * that can be walked only once, is joined in its iteration order.
     */
    public static<T> String join(Iterable<T> tokens, String delimeter)
    {
        Iterator<T> it = tokens.iterator();
        if(!it.hasNext())
            return "";
        StringBuffer stringBuffer = new StringBuffer(it.next().toString());
        while(it.hasNext())
        {
            stringBuffer.append(delimeter);
            stringBuffer.append(it.next().toString());
        }
        return stringBuffer.toString();
    }

    /**
     * Visits every remaining element and calls remove right after next, the only order
     * Iterator.remove allows. It returns true if at least one element went, and passes any
     * Throwable from the predicate straight up.
     */
    public static <T> boolean  removeIf(Iterator<T> i, Method.Func1<T, Boolean> predicate) throws Throwable {
        Objects.requireNonNull(predicate);
        boolean removed = false;
        while (i.hasNext()) {
            if (predicate.invoke(i.next())) {
                i.remove();
                removed = true;
            }
        }
        return removed;
    }
}
