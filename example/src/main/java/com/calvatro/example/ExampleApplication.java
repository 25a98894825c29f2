package com.calvatro.example;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * A host web app with no code of its own: the library's auto-configuration brings the rest.
 */
@SpringBootApplication
public class ExampleApplication {
    public static void main(String[] args) {
        // Component scanning covers only com.calvatro.example, so the library's beans arrive only
        // through its auto-configuration.
        SpringApplication.run(ExampleApplication.class, args);
    }
}
