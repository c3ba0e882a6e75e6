package com.drabetro.cloud.entities;

import java.io.Serializable;

public class Cityname implements Serializable {

    private static final long serialVersionUID = 1L;

}
