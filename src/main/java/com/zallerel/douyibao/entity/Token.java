/*
 * An empty class with no fields or methods; it holds no state.
 */
package com.zallerel.douyibao.entity;

public class Token {

}
