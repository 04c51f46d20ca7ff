def grade(score)
  case score / 10
  when 9, 10 then 'A'
  when 7, 8 then 'B'
  when 5, 6 then 'C'
  else 'F'
  end
end

# Counts down to zero
def countdown(n)
  while n > 0
    n -= 1
  end
  n
end

def describe(n)
  if n.zero?
    'done'
  else
    'still counting'
  end
end
