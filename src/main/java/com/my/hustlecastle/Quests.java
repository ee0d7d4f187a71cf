/*
 * Declares an empty class with no fields or methods.
 */
package com.my.hustlecastle;

public class Quests
{
}
