/*
 * Stand-in for the campus web service (servicioapp/funciones.php), which can't be had here.
 * It answers each command the app calls from the plain data files in datos/ (tab-separated, one
 * header line), by the request's cod and s (and g), and serves every other path (photos) from
 * the files in web/, or 404. JDK only; the tests start it on 127.0.0.1 and point the JVM's
 * http.proxyHost and http.proxyPort at it, so the app's own URLs reach it under any host name.
 */
package campus;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ServidorCampus {

    static final String FOTOS = "http://intranet.campus.example/sistemadmision/uploads/";

    private final Path carpeta;
    private HttpServer servidor;

    public ServidorCampus(Path carpeta) {
        this.carpeta = carpeta;
    }

    /** Starts on a free port of 127.0.0.1 and returns that port. */
    public int iniciar() throws IOException {
        servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        servidor.createContext("/", this::atender);
        servidor.start();
        return servidor.getAddress().getPort();
    }

    public void detener() {
        servidor.stop(0);
    }

    private void atender(HttpExchange http) throws IOException {
        String ruta = http.getRequestURI().getPath();
        byte[] cuerpo;
        if (ruta.endsWith("/funciones.php")) {
            cuerpo = responder(parametros(http.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8);
            http.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        } else {
            Path archivo = carpeta.resolve("web" + ruta);
            if (!Files.isRegularFile(archivo)) {
                http.sendResponseHeaders(404, -1);
                http.close();
                return;
            }
            cuerpo = Files.readAllBytes(archivo);
        }
        http.sendResponseHeaders(200, cuerpo.length);
        try (OutputStream salida = http.getResponseBody()) {
            salida.write(cuerpo);
        }
    }

    private static Map<String, String> parametros(String consulta) throws IOException {
        Map<String, String> parametros = new HashMap<>();
        for (String par : consulta == null ? new String[0] : consulta.split("&")) {
            int igual = par.indexOf('=');
            if (igual > 0) {
                parametros.put(par.substring(0, igual), URLDecoder.decode(par.substring(igual + 1), "UTF-8"));
            }
        }
        return parametros;
    }

    /** The JSON array that command c answers. */
    String responder(Map<String, String> p) throws IOException {
        String cod = p.getOrDefault("cod", ""), s = p.getOrDefault("s", ""), c = p.getOrDefault("c", "");
        List<Map<String, Object>> filas = new ArrayList<>();
        switch (c) {
            case "vu":
                for (String[] a : tabla("alumnos")) {
                    if (a[0].equals(cod) && a[1].equals(p.get("x"))) {
                        filas.add(fila("codigo", a[0], "semestre", a[4], "idsemestre", a[5]));
                    }
                }
                break;
            case "ld":
            case "ldp":
                for (String[] a : de("alumnos", cod, s, 0, 5)) {
                    filas.add(c.equals("ldp") ? fila("montomatricula", a[9], "montopension", a[10])
                            : fila("carrera", a[3], "codigo", a[0], "nombres", a[2], "semestre", a[4], "estadopago", a[6],
                            "foto", a[7].isEmpty() ? "" : FOTOS + a[7], "default", FOTOS + a[8]));
                }
                break;
            case "lm":
                for (String[] m : de("cursos", cod, s, 0, 1)) {
                    filas.add(fila("co", m[2], "cu", m[3], "cr", m[4], "es", m[5], "silabo", m[6]));
                }
                break;
            case "la":
                for (String[] m : de("cursos", cod, s, 0, 1)) {
                    Map<String, Integer> cuenta = new HashMap<>();
                    for (String[] r : asistencias(cod, s, m[2])) {
                        cuenta.merge(r[4], 1, Integer::sum);
                    }
                    filas.add(fila("co", m[2], "cu", m[3], "a", "" + cuenta.getOrDefault("A", 0),
                            "t", "" + cuenta.getOrDefault("T", 0), "i", "" + cuenta.getOrDefault("I", 0), "es", m[5]));
                }
                break;
            case "lt":
            case "li":
                String tipo = c.equals("lt") ? "T" : "I";
                for (String[] r : asistencias(cod, s, p.getOrDefault("g", ""))) {
                    if (r[4].equals(tipo)) {
                        filas.add(fila("curso", curso(cod, s, r[2])[3], "orden", "" + (filas.size() + 1), "fecha", r[3]));
                    }
                }
                break;
            case "ln":
                for (String[] n : de("notas", cod, s, 0, 1)) {
                    String[] m = curso(cod, s, n[2]);
                    filas.add(fila("co", n[2], "cu", m[3], "cr", m[4], "no", n[3],
                            "pu", "" + Integer.parseInt(n[3]) * Integer.parseInt(m[4]), "es", n[4],
                            "Codigo_Cur", n[2], "Codigo_Gho", n[5], "Codigo_Esc", n[6], "Codigo_Pes", Integer.valueOf(n[7]),
                            "Codigo_Sem", Integer.valueOf(s), "Codigo_Alu", cod, "Estado_Lma", n[8]));
                }
                break;
            case "lp":
                for (String[] q : de("pagos", cod, s, 0, 1)) {
                    filas.add(fila("cuota", q[2], "fechavencimiento", q[3], "fechaboleta", q[4], "estado", q[5]));
                }
                break;
        }
        return json(filas);
    }

    /** The rows of a data file, less its header line. */
    List<String[]> tabla(String nombre) throws IOException {
        List<String> lineas = Files.readAllLines(carpeta.resolve("datos/" + nombre + ".tsv"), StandardCharsets.UTF_8);
        List<String[]> filas = new ArrayList<>();
        for (String linea : lineas.subList(1, lineas.size())) {
            filas.add(linea.split("\t", -1));
        }
        return filas;
    }

    /** The rows whose columns colCod and colSem hold the student's code and the semester id. */
    private List<String[]> de(String nombre, String cod, String s, int colCod, int colSem) throws IOException {
        List<String[]> filas = new ArrayList<>();
        for (String[] f : tabla(nombre)) {
            if (f[colCod].equals(cod) && f[colSem].equals(s)) {
                filas.add(f);
            }
        }
        return filas;
    }

    /** A course's dated attendance records, oldest first. */
    private List<String[]> asistencias(String cod, String s, String co) throws IOException {
        List<String[]> filas = new ArrayList<>();
        for (String[] r : de("asistencias", cod, s, 0, 1)) {
            if (r[2].equals(co)) {
                filas.add(r);
            }
        }
        filas.sort((x, y) -> x[3].compareTo(y[3]));
        return filas;
    }

    private String[] curso(String cod, String s, String co) throws IOException {
        for (String[] m : de("cursos", cod, s, 0, 1)) {
            if (m[2].equals(co)) {
                return m;
            }
        }
        throw new IOException("curso " + co + " sin matrícula");
    }

    private static Map<String, Object> fila(Object... claveValor) {
        Map<String, Object> fila = new LinkedHashMap<>();
        for (int i = 0; i < claveValor.length; i += 2) {
            fila.put((String) claveValor[i], claveValor[i + 1]);
        }
        return fila;
    }

    private static String json(List<Map<String, Object>> filas) {
        StringBuilder json = new StringBuilder("[");
        for (Map<String, Object> fila : filas) {
            json.append(json.length() > 1 ? ",{" : "{");
            String coma = "";
            for (Map.Entry<String, Object> campo : fila.entrySet()) {
                json.append(coma).append(texto(campo.getKey())).append(':');
                json.append(campo.getValue() instanceof String ? texto((String) campo.getValue()) : campo.getValue());
                coma = ",";
            }
            json.append('}');
        }
        return json.append(']').toString();
    }

    private static String texto(String valor) {
        return '"' + valor.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
