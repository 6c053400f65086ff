package com.zalmevel.teams.domain;

/**
 * Stand-in for the platform's module names of uploaded files.
 */
public enum EntityType {
    market
}
