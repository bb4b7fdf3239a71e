/*
 * Named numeric constant whose value is kept as text together with the base it is written in.
 * toString renders it as an HDL based literal, and getIntValue converts it to a decimal int
 * through BaseConverter.
 */
package com.cyvevik.uml2hdl.model;

import com.cyvevik.uml2hdl.ui.BaseConverter;

public class Constant
{

    String name = "";
    String value = "";
    BaseConverter.NUMERIC_BASIS base = BaseConverter.NUMERIC_BASIS.DEC;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public void setBase(BaseConverter.NUMERIC_BASIS base)
    {
        this.base = base;
    }

    public BaseConverter.NUMERIC_BASIS getBase()
    {
        return base;
    }

    @Override
    public String toString()
    {
        // A missing or empty value prints as nothing, whatever the base.
        if ((value == null) || value.isEmpty())
        {
            return "";
        }
        else
        {
            //HDL based Constant decorator
            String prefix = "";
            switch (base)
            {
                case DEC:
                    break;
                case BIN:
                    prefix = "'B";
                    break;
                case OCT:
                    prefix = "'O";
                    break;
                case HEX:
                    prefix = "'H";
                    break;
            }
            // For example, value 1F with base HEX gives 'H1F, while a DEC value is returned
            // without a prefix.
            return prefix + value;
        }

    }

    public Constant(String name, String value, BaseConverter.NUMERIC_BASIS base)
    {
        this.name = name;
        this.value = value;
        this.base = base;

    }

    public Constant()
    {
    }

    public int getIntValue()
    {
        // Converts the text from its stored base to decimal and then parses it; text that is not a
        // valid int makes parseInt throw NumberFormatException.
        return Integer.parseInt(BaseConverter.ConvertBase(value, base, BaseConverter.NUMERIC_BASIS.DEC));
    }
}
