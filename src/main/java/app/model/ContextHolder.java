/*
 * Takes a Context in its constructor but neither stores nor uses it.
 */
package app.model;

import android.content.Context;

public class ContextHolder
{
    public ContextHolder(Context context)
    {
    }
}
