(ns main)

(defn -main [& args]
  (apply println args))
