/*
 * An empty user type with no fields or methods.
 */
package com.lordaria.common.bean;

public class UserBean {
}
