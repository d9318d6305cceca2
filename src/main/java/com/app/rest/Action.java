package com.app.rest;

/**
 * What ServerVersion was asked to fetch.
 */
public enum Action {
    GET_HOSPITAL
}
