package com.calvatro.swift.occ.client.spring.boot.annotation;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.context.EnvironmentAware;
import org.springframework.context.annotation.Import;
import org.springframework.context.annotation.ImportBeanDefinitionRegistrar;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.Environment;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.support.ResourcePropertySource;
import org.springframework.core.type.AnnotationMetadata;

/**
 * Stand-in for the config-centre client: each named file found on the classpath is added to the
 * Spring environment as a property source; a file that is not there is skipped.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Import(EnableOccClient.Registrar.class)
public @interface EnableOccClient {
    String[] globalPropFiles() default {};

    class Registrar implements ImportBeanDefinitionRegistrar, EnvironmentAware {
        private ConfigurableEnvironment environment;

        @Override
        public void setEnvironment(Environment environment) {
            this.environment = (ConfigurableEnvironment) environment;
        }

        @Override
        public void registerBeanDefinitions(AnnotationMetadata metadata, BeanDefinitionRegistry registry) {
            String[] files = (String[]) metadata.getAnnotationAttributes(EnableOccClient.class.getName()).get("globalPropFiles");
            for (String file : files) {
                ClassPathResource resource = new ClassPathResource(file);
                if (!resource.exists())
                    continue;
                try {
                    environment.getPropertySources().addLast(new ResourcePropertySource(file, resource));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
    }
}
