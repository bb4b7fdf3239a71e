package com.cyvevik.uml2hdl.model;

/*
 * Represents the link between an alias and the aliasable entity
 */
public class Alias implements Cloneable
{
    String name = "";
    IAliasable aliasable;

    public Alias()
    {
    }

    /**
     * Registers the new alias with the aliasable's document and links the aliasable back to it, in
     * that order; a null aliasable leaves the alias unregistered.
     */
    public Alias(String name, IAliasable value)
    {
        this.name = name;
        aliasable = value;
        if (aliasable != null)
        {
            UMLDocument document = aliasable.getDocument();
            if (document != null)
            {
                document.addAlias(this);
            }

        }
        if (value != null)
        {
            value.setAlias(this);
        }
    }

    public String getName()
    {
        return name;
    }

    /*
     * Only the alias name is changed; the aliasable is left untouched.
     */
    public void setName(String name)
    {
        this.name = name;
    }

    public IAliasable getAliasable()
    {
        return aliasable;
    }

    /*
     *  Set the aliasable value only if the alias does not carry the
     *  default alias name.
     */
    public void setAliasable(IAliasable value)
    {
        // An alias carrying the default name keeps its current aliasable, so this call is silently
        // ignored for it.
        if(!name.equals(IConstants.DEFAULT_ALIAS_NAME))
        {
            aliasable = value;
        }
    }
    
    /**
     * Unregisters from the document and clears the back-link; the alias still holds its own
     * aliasable reference afterwards.
     */
    public void remove()
    {
        if (aliasable != null)
        {
            UMLDocument document = aliasable.getDocument();
            if (document != null)
            {
                document.removeAlias(this);
            }
            aliasable.setAlias(null);
            
        }
    }
}
