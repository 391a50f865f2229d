/*
 * Declares no members, so an instance carries no data beyond its type.
 */
package com.zenvivo.ypd.bean;

public class FirstEvent {
}
