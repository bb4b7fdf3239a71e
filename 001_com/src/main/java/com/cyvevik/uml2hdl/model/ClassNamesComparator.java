package com.cyvevik.uml2hdl.model;

import java.util.Comparator;

/*
 * Comparator to sort names by their length, longest first
 */
class ClassNamesComparator implements Comparator<String>
{
    /**
     * Only length counts, so equal-length names compare as 0 and keep their relative order under a
     * stable sort.
     */
    @Override
    public int compare(String firstPortName, String secondPortName)
    {
        if(firstPortName.length() > secondPortName.length())
            return -1;
        else if(firstPortName.length() < secondPortName.length())
            return 1;

        return 0;
    }
}
