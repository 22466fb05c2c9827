select libname from dictionary.libnames where libname = upcase('${libref}')
