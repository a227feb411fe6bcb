/*
 * An empty class with no fields or methods; it carries no state.
 */
package com.ZennoLin.android;

public class MessageDetail
{
}
