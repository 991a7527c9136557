/*
 * Abstract subclass of CtripBaseActivityV2 that adds no members of its own.
 */
package ctrip.android.activity;

public abstract class CtripServerActivity extends CtripBaseActivityV2
{
}
