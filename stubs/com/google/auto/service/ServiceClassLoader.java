// Replacement for auto-service's ServiceClassLoader: lists the classes named in META-INF/services/<service> without instantiating them.
package com.google.auto.service;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.ServiceConfigurationError;
import java.util.Set;

public class ServiceClassLoader<S> {
    private final ClassLoader loader;
    private final Iterator<String> names;

    public ServiceClassLoader(Class<?> service, ClassLoader loader) {
        this.loader = loader;
        Set<String> found = new LinkedHashSet<>();
        try {
            Enumeration<URL> configs = loader.getResources("META-INF/services/" + service.getName());
            while (configs.hasMoreElements()) {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(configs.nextElement().openStream(), StandardCharsets.UTF_8))) {
                    for (String line; (line = reader.readLine()) != null; ) {
                        int comment = line.indexOf('#');
                        line = (comment >= 0 ? line.substring(0, comment) : line).trim();
                        if (!line.isEmpty()) {
                            found.add(line);
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new ServiceConfigurationError(service.getName() + ": error reading configuration file", e);
        }
        this.names = found.iterator();
    }

    public boolean hasNext() {
        return names.hasNext();
    }

    @SuppressWarnings("unchecked")
    public Class<S> next() {
        String name = names.next();
        try {
            return (Class<S>) Class.forName(name, false, loader);
        } catch (ClassNotFoundException e) {
            throw new ServiceConfigurationError("Provider " + name + " not found", e);
        }
    }
}
